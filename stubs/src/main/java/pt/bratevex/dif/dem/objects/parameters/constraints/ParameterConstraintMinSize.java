// Stand-in for the absent DIF host framework: the constraint "minsize" (a shortest text).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "minsize": the text has at least the number of characters configured.
 */
public class ParameterConstraintMinSize extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value must have at least " + configuration + " characters";
	}

	@Override
	public boolean validate(Object value) {
		return value.toString().length() >= Integer.parseInt(configuration);
	}
}
