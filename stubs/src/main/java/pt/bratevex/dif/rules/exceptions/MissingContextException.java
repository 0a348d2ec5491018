// Stand-in for the absent DIF host framework: raised when a rule or flow runs without the context it needs.
package pt.bratevex.dif.rules.exceptions;

/**
 * Raised when a rule group or flow is used without the context it needs.
 */
public class MissingContextException extends Exception {

	private static final long serialVersionUID = 1L;
}
