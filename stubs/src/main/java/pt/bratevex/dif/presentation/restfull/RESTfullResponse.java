// Stand-in for the absent DIF host framework: the outcome of a REST action (insert, update, delete).
package pt.bratevex.dif.presentation.restfull;

/**
 * The outcome of a REST action: whether it succeeded, a message when it did not, and the record it
 * gives back (the stored record of an insert or update, none for a delete).
 */
public class RESTfullResponse {

	private final String message;
	private final boolean success;
	private final Object data;

	/**
	 * @param message the message for the user (e.g. why it failed)
	 * @param success T if the action succeeded
	 * @param data the record given back, or null
	 */
	public RESTfullResponse(String message, boolean success, Object data) {
		this.message = message;
		this.success = success;
		this.data = data;
	}

	/**
	 * @param success T if the action succeeded
	 * @param data the record given back, or null
	 */
	public RESTfullResponse(boolean success, Object data) {
		this(null, success, data);
	}

	/** @return the message, or null */
	public String getMessage() {
		return message;
	}

	/** @return T if the action succeeded */
	public boolean getSuccess() {
		return success;
	}

	/** @return the record given back, or null */
	public Object getData() {
		return data;
	}
}
