// Stand-in for the absent DIF host framework: an error of the workflow service.
package pt.bratevex.dif.workflow.exceptions;

/**
 * Raised when the workflow service fails.
 */
public class WorkflowException extends Exception {

	private static final long serialVersionUID = 1L;

	public WorkflowException(String message) {
		super(message);
	}
}
