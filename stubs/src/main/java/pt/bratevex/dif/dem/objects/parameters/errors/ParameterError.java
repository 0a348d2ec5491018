// Stand-in for the absent DIF host framework: an error of a parameter's value.
package pt.bratevex.dif.dem.objects.parameters.errors;

/**
 * An error of a parameter's value: its message and kind.
 */
public class ParameterError {

	private final String				errorMessage;
	private final ParameterErrorType	errorType;

	public ParameterError(String errorMessage, ParameterErrorType errorType) {
		this.errorMessage = errorMessage;
		this.errorType = errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return errorType + ": " + errorMessage;
	}
}
