// Stand-in for the absent DIF host framework: a rule group cannot be created or run.
package pt.bratevex.dif.rules.exceptions.rules;

/**
 * Raised when a rule group cannot be created or run.
 */
public class RuleGroupException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message
	 *            what went wrong
	 * @param cause
	 *            the exception that caused it, or null
	 */
	public RuleGroupException(String message, Throwable cause) {
		super(message, cause);
	}
}
