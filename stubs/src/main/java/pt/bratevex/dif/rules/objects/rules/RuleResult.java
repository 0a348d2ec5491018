// Stand-in for the absent DIF host framework: the outcome of a rule, with its value.
package pt.bratevex.dif.rules.objects.rules;

/**
 * The outcome of a rule: whether it succeeded, the value it gave and the exception that made it
 * fail, if any.
 *
 * @param <T>
 *            the type of the value
 */
public class RuleResult<T> {

	private Exception	exception;
	private T			result;
	private boolean		success;

	/**
	 * @param success
	 *            T if the rule succeeded
	 * @param result
	 *            the value the rule gave
	 */
	public RuleResult(boolean success, T result) {
		this.success = success;
		this.result = result;
	}

	/**
	 * @return the value the rule gave
	 */
	public T getResult() {
		return result;
	}

	/**
	 * @param exception
	 *            the exception that made the rule fail
	 */
	public void setException(Exception exception) {
		this.exception = exception;
	}

	/**
	 * @param result
	 *            the value the rule gave
	 */
	public void setResult(T result) {
		this.result = result;
	}

	/**
	 * @param success
	 *            T if the rule succeeded
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
