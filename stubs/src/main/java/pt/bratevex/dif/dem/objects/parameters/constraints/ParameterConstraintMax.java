// Stand-in for the absent DIF host framework: the constraint "max" (a greatest number).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "max": the number is not greater than the one configured.
 */
public class ParameterConstraintMax extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value must not be greater than " + configuration;
	}

	@Override
	public boolean validate(Object value) {
		return Double.parseDouble(value.toString()) <= Double.parseDouble(configuration);
	}
}
