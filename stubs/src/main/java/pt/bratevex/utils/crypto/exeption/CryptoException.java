// Stand-in for the absent DIF host framework: an encryption error.
package pt.bratevex.utils.crypto.exeption;

/**
 * Raised when a text cannot be encrypted.
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;
}
