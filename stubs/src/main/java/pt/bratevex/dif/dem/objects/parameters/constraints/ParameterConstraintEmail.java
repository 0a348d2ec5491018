// Stand-in for the absent DIF host framework: the constraint "email" (an e-mail address).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "email": the text is an e-mail address (name@domain, the domain with at least one dot).
 */
public class ParameterConstraintEmail extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value is not an e-mail address";
	}

	@Override
	public boolean validate(Object value) {
		return value.toString().trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
}
