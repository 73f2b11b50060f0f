/*
 * Helpers for push registration: a blank-string test, an alias/tag check by allowed characters and
 * UTF-8 byte length, and a check for an active connected network.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 极光推送相关的工具方法
 * 
 */
public final class JPushUtil {
	/** 别名和标签只允许字母、数字、下划线、减号和汉字 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]+$");
	/** 别名和标签的最大字节数(UTF-8) */
	private static final int MAX_TAG_ALIAS_BYTES = 40;

	public static boolean isEmpty(String s) {
		// A string of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 校验别名或标签是否合规
	 */
	public static boolean isValidTagAndAlias(String s) {
		// Only letters, digits, underscore, hyphen and the CJK range are allowed, so a space or
		// dot fails.
		if (isEmpty(s) || !TAG_ALIAS.matcher(s).matches()) {
			return false;
		}
		try {
			// The limit counts bytes, not characters. A Chinese character takes 3 bytes, so 13
			// pass (39 bytes) and 14 fail (42), while 40 ASCII letters pass.
			return s.getBytes("UTF-8").length <= MAX_TAG_ALIAS_BYTES;
		} catch (java.io.UnsupportedEncodingException e) {
			return false;
		}
	}

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}
}
