/*
 * Decodes Base64 text, decrypts it with the held cipher and returns UTF-8 plaintext, or on any
 * error a tagged string holding the input and exception.
 */
package crypto;

import android.util.Base64;

import javax.crypto.Cipher;

public final class DesDecryptor {
	private Cipher cipher;

	public final String decrypt(String content) {
		try {
			byte[] encodeByte = Base64.decode(content, 0);
			byte[] decodeByte = this.cipher.doFinal(encodeByte);

			return new String(decodeByte, "UTF8");
		} catch (Exception ex) {
			return "[des]" + content + "|" + ex.toString();
		}
	}
}
