/*
 * Produces hex digest strings. MD5 and SHA pick the algorithm; digest hashes the UTF-8 bytes of
 * the text and writes each byte as two lowercase hex digits. Checked exceptions are rethrown
 * unchecked, since every Java platform must provide MD5, SHA-1 and UTF-8.
 */
package com.dortanor.supeitong.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具类: 密码先 SHA 再 MD5 后提交
 * 
 */
public final class MD5Utils {

	/**
	 * 字符串的 MD5 值, 32 位小写十六进制
	 */
	public static String MD5(String text) {
		return digest("MD5", text);
	}

	/**
	 * 字符串的 SHA(SHA-1) 值, 40 位小写十六进制
	 */
	public static String SHA(String text) {
		return digest("SHA", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			byte[] bytes = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The high nibble comes first, then the low one. Masking with 0xf drops sign
				// extension, so byte -1 (0xff) becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
