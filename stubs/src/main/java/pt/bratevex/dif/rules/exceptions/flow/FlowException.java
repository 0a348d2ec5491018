// Stand-in for the absent DIF host framework: a flow cannot be created or run.
package pt.bratevex.dif.rules.exceptions.flow;

/**
 * Raised when a flow cannot be created or run.
 */
public class FlowException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what went wrong
	 * @param cause
	 *            the exception that caused it, or null
	 */
	public FlowException(String message, Throwable cause) {
		super(message, cause);
	}
}
