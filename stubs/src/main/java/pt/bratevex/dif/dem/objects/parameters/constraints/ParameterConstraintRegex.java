// Stand-in for the absent DIF host framework: the constraint "regex" (the value matches a pattern).
package pt.bratevex.dif.dem.objects.parameters.constraints;

/**
 * The constraint "regex": the whole text of the value matches the regular expression configured.
 */
public class ParameterConstraintRegex extends AbstractParameterConstraint {

	@Override
	public String getErrorMessage() {
		return "The value does not match the pattern " + configuration;
	}

	@Override
	public boolean validate(Object value) {
		return value.toString().matches(configuration);
	}
}
