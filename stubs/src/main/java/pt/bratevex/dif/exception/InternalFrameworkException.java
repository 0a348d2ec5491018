// Stand-in for the absent DIF host framework: an error inside the framework itself.
package pt.bratevex.dif.exception;

/**
 * An error raised inside the framework (configuration, stage set up, access to host services).
 */
public class InternalFrameworkException extends Exception {

	private static final long serialVersionUID = 1L;

	public InternalFrameworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
