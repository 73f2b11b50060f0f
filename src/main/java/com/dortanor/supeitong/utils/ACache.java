/*
 * Stores string values as one file per key in an "ACache" folder under the app cache directory,
 * naming each file by the MD5 hex of its key so any string can serve as a key. get creates the
 * folder and returns a new instance; put and getAsString lock on that instance, so they exclude
 * each other only among calls made on the same instance.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 简单的文件缓存: 每个 key 一个文件, 存在应用缓存目录的 ACache 文件夹下
 * 
 */
public class ACache {
	private static final String TAG = "ACache";
	private static final String DIR_NAME = "ACache";

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new ACache(dir);
	}

	private File fileOf(String key) {
		// MD5 gives 32 hex characters, so the file name is always valid whatever the key holds,
		// and keys that differ only in case ("user", "User") land in different files.
		return new File(cacheDir, MD5Utils.MD5(key));
	}

	/**
	 * 保存字符串, 同名 key 被覆盖
	 */
	public synchronized void put(String key, String value) {
		// The folder may have disappeared since get created it, so it is made again before every
		// write.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		OutputStream out = null;
		try {
			// Opening the stream truncates an existing file, so a shorter new value leaves none of
			// the old bytes behind.
			out = new FileOutputStream(fileOf(key));
			out.write(value.getBytes("UTF-8"));
		} catch (IOException e) {
			// A failed write is only logged; the caller gets no signal.
			MyLoger.e(TAG, "写缓存失败:" + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取字符串, 没有缓存时返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		// A missing file and a read error both yield null, so the caller cannot tell them apart.
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Chunks are collected in memory and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			MyLoger.e(TAG, "读缓存失败:" + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
