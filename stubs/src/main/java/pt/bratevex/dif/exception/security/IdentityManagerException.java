// Stand-in for the absent DIF host framework: an error of the identity manager (users and groups).
package pt.bratevex.dif.exception.security;

/**
 * An error reading or changing users and groups in the identity manager.
 */
public class IdentityManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public IdentityManagerException(String message) {
		super(message);
	}

	public IdentityManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
