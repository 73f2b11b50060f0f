/*
 * Copies a named asset into the app's internal files directory in 8 KB chunks, overwriting any
 * file already there, and returns the target. DictUtils uses it to place the dictionary database
 * where SQLite can open it.
 */
package com.dortanor.supeitong.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 * 
 */
public final class FileUtils {

	/**
	 * 把 assets 中的文件拷贝到 getFilesDir() 下, 同名文件被覆盖
	 * @param context
	 * @param fileName assets 中的文件名, 也是目标文件名
	 * @return 拷贝后的文件
	 */
	public static File copyFileFromAssetsToDbpath(Context context, String fileName) throws IOException {
		File target = new File(context.getFilesDir(), fileName);
		// The asset is opened before the output, so a missing asset throws before the target file
		// is created or truncated.
		InputStream in = context.getAssets().open(fileName);
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return target;
	}
}
