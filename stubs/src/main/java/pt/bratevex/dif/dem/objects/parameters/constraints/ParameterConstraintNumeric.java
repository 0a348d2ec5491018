// Stand-in for the absent DIF host framework: the constraint "numeric" (a number).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "numeric": the text is a number (a comma or a point as the decimal separator).
 */
public class ParameterConstraintNumeric extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value is not a number";
	}

	@Override
	public boolean validate(Object value) {
		return value.toString().trim().matches("[-+]?\\d+([.,]\\d+)?");
	}
}
