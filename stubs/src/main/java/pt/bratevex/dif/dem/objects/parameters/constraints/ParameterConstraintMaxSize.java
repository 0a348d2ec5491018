// Stand-in for the absent DIF host framework: the constraint "maxsize" (a longest text).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "maxsize": the text has at most the number of characters configured.
 */
public class ParameterConstraintMaxSize extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value must have at most " + configuration + " characters";
	}

	/**
	 * @return the text whose characters are counted
	 */
	protected String text(Object value) {
		return value.toString();
	}

	@Override
	public boolean validate(Object value) {
		return text(value).length() <= Integer.parseInt(configuration);
	}
}
