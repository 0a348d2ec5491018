// Stand-in for the absent DIF host framework: the error of a data set operation.
package pt.bratevex.dif.model.dataset;

/**
 * Raised when a data set cannot read or write its records.
 */
public class DataSetException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the error description
	 */
	public DataSetException(String message) {
		super(message);
	}

	/**
	 * @param cause the underlying error
	 */
	public DataSetException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message the error description
	 * @param cause the underlying error
	 */
	public DataSetException(String message, Throwable cause) {
		super(message, cause);
	}
}
