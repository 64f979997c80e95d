package businessLogic;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords kept in the local database. The cipher text is lower-case hex, so it
 * survives User.setMifrenzPassword, which lower-cases and trims. Null stays null both ways.
 */
public class CryptoUtils {

	private static final SecretKeySpec key = new SecretKeySpec("mifrenz-local-db".getBytes(StandardCharsets.UTF_8), "AES");

	public static String encrypt(String plainText) throws Exception {
		if (plainText == null) return null;
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		StringBuilder hex = new StringBuilder();
		// With PKCS5 padding the output is always whole 16-byte blocks: 5 text bytes give 16 bytes
		// (32 hex characters), and 16 text bytes give 32.
		for (byte b : cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8))) {
			// Two lower-case digits per byte, so byte -1 becomes "ff" and byte 10 becomes "0a".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static String decrypt(String cipherText) throws Exception {
		if (cipherText == null) return null;
		// Reverses encrypt: two hex characters per byte, so 32 characters give 16 bytes. parseInt
		// also accepts upper-case digits.
		byte[] bytes = new byte[cipherText.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}
}
