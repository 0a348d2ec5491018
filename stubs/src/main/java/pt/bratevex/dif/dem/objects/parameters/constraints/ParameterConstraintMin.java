// Stand-in for the absent DIF host framework: the constraint "min" (a smallest number).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "min": the number is not smaller than the one configured.
 */
public class ParameterConstraintMin extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value must not be smaller than " + configuration;
	}

	@Override
	public boolean validate(Object value) {
		return Double.parseDouble(value.toString()) >= Double.parseDouble(configuration);
	}
}
