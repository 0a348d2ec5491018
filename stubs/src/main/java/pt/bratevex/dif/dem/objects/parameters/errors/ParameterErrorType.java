// Stand-in for the absent DIF host framework: the kinds of parameter errors.
package pt.bratevex.dif.dem.objects.parameters.errors;

/**
 * The kinds of parameter errors: MISSING (a required value is missing), OTHER (the value is not valid).
 */
public enum ParameterErrorType {
	MISSING,
	OTHER
}
