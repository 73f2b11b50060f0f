package com.dortanor.supeitong.utils;

/**
 * Base64 编解码(供 SignUtils 使用)
 * 
 */
public final class Base64 {

	/**
	 * 编码为不换行的 Base64 字符串
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码 Base64 字符串, 其中的换行和空白被忽略
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
