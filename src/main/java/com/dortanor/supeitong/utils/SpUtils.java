/*
 * Static typed getters and setters over one private SharedPreferences file named "config". Each
 * call looks the file up again, and each write is saved at once with commit(). Other code keeps
 * the login phone, password, token and isLogin flag here.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences数据保存工具类
 * 
 */
public final class SpUtils {
	/**
	 * Every method uses this one file, so all keys share one namespace. Removing or clearing here
	 * also affects the stored credentials and token.
	 */
	private static final String name = "config";
	private static final int mode = Context.MODE_PRIVATE;

	public static final void putBoolean(Context context, String key,
			boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit() writes synchronously on the calling thread, and its boolean success result is
		// ignored here.
		editor.commit();
	}

	public static final void putString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static final void putInt(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static final boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		// The default is returned only when the key is absent. A key stored under another type
		// makes SharedPreferences throw ClassCastException.
		return sharedPreferences.getBoolean(key, defaultValue);
	}

	public static final String getString(Context context, String key,
			String defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		return sharedPreferences.getString(key, defaultValue);
	}

	public static final int getInt(Context context, String key, int defaultValue) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		return sharedPreferences.getInt(key, defaultValue);
	}

	public static final void clear(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		// Wipes every key in "config", not only the ones written through this class.
		editor.commit();
	}

	public static final void remove(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.commit();
	}

	public static final boolean contain(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				name, mode);
		return sharedPreferences.contains(key);
	}
}
