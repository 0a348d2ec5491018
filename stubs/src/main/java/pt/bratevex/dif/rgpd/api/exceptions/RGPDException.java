// Stand-in for the absent DIF host framework: an error of the personal data protection (RGPD) checks.
package pt.bratevex.dif.rgpd.api.exceptions;

/**
 * Raised when the personal data protection rules (RGPD) do not allow an operation, e.g. a mail to
 * a person who has not given consent.
 */
public class RGPDException extends Exception {

	private static final long serialVersionUID = 1L;

	public RGPDException(String message) {
		super(message);
	}
}
