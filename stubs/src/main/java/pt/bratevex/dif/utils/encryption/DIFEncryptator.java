// Stand-in for the absent DIF host framework: encrypts values passed through URLs and pages.
package pt.bratevex.dif.utils.encryption;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import pt.bratevex.utils.crypto.exeption.CryptoException;

/**
 * Encrypts a text with AES, under a key made from the system property {@code dif.encryption.key}
 * (a fixed text by default), and writes it in URL-safe Base64 without padding; the decode methods
 * reverse it. The same text always gives the same result.
 */
public class DIFEncryptator {

	private static byte[] cipher(int mode, byte[] input) throws CryptoException {
		try {
			byte[] key = MessageDigest.getInstance("SHA-256")
					.digest(System.getProperty("dif.encryption.key", "DIF stand-in encryption key").getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
			return cipher.doFinal(input);
		} catch (GeneralSecurityException e) {
			throw (CryptoException) new CryptoException().initCause(e);
		}
	}

	/**
	 * @param text
	 *            the encrypted text
	 * @return the decrypted value as a JSON object (the reverse of {@link #encode(Map)})
	 */
	public static JSONObject decodeToJSON(String text) throws CryptoException, UnsupportedEncodingException {
		try {
			return new JSONObject(decodeToString(text, false));
		} catch (JSONException e) {
			throw (CryptoException) new CryptoException().initCause(e);
		}
	}

	/**
	 * @param text
	 *            the encrypted text
	 * @return the decrypted value as a number
	 */
	public static Long decodeToLong(String text) throws CryptoException {
		try {
			return Long.valueOf(decodeToString(text, false).trim());
		} catch (UnsupportedEncodingException | NumberFormatException e) {
			throw (CryptoException) new CryptoException().initCause(e);
		}
	}

	/**
	 * @param text
	 *            the encrypted text
	 * @param urlEncoded
	 *            true when the text is still URL-encoded
	 * @return the decrypted text
	 */
	public static String decodeToString(String text, boolean urlEncoded) throws CryptoException, UnsupportedEncodingException {
		if (text == null)
			return null;
		if (urlEncoded)
			text = URLDecoder.decode(text, "UTF-8");
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw (CryptoException) new CryptoException().initCause(e);
		}
	}

	/**
	 * @param values
	 *            the values to encrypt together
	 * @return the values, as a JSON object (a null value kept as JSON null), encrypted
	 */
	public static String encode(Map<String, ?> values) throws CryptoException, UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> value : values.entrySet())
			json.put(value.getKey(), value.getValue() == null ? JSONObject.NULL : value.getValue());
		return encode(json.toString());
	}

	/**
	 * @param text
	 *            the text to encrypt
	 * @return the encrypted text, safe in a URL
	 */
	public static String encode(String text) throws CryptoException, UnsupportedEncodingException {
		if (text == null)
			return null;
		return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8")));
	}
}
