// Stand-in for the absent DIF host framework: an error creating, reading or validating a stage parameter.
package pt.bratevex.dif.exception.objects;

import pt.bratevex.dif.dem.objects.parameters.IParameter;

/**
 * An error creating, reading or validating a stage parameter.
 */
public class ParameterException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause, or null
	 * @param parameter
	 *            the parameter concerned, or null
	 */
	public ParameterException(String message, Throwable cause, IParameter<?> parameter) {
		super(message + (parameter == null ? "" : " (parameter " + parameter.getId() + ")"), cause);
	}
}
