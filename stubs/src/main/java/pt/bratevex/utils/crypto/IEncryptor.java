// Stand-in for the absent DIF host framework: a text encryptor.
package pt.bratevex.utils.crypto;

import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Encrypts text with a seed the caller gives.
 */
public interface IEncryptor {

	/**
	 * @return the encrypted text
	 */
	String encrypt(String text) throws CryptoException;

	/**
	 * @param seed
	 *            the seed (key) of the encryption
	 */
	void setSeed(String seed);
}
