// Stand-in for the absent DIF host framework: an encryptor that mixes the text with the seed and writes it in Base64.
package pt.bratevex.utils.crypto.impl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import pt.bratevex.utils.crypto.IEncryptor;

/**
 * Encrypts a text by XOR of its UTF-8 bytes with the bytes of the seed, repeated, and writes the
 * result in Base64. Without a seed the text is only written in Base64. The same text and seed
 * always give the same result.
 */
public class EncryptorBase64Impl implements IEncryptor {

	private byte[] seed = new byte[0];

	@Override
	public String encrypt(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length && seed.length > 0; i++) {
			bytes[i] ^= seed[i % seed.length];
		}
		return Base64.getEncoder().encodeToString(bytes);
	}

	@Override
	public void setSeed(String seed) {
		this.seed = seed == null ? new byte[0] : seed.getBytes(StandardCharsets.UTF_8);
	}
}
