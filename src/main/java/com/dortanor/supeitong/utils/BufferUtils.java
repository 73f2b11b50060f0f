/*
 * Reads and clears the app's cache through PackageManager methods found by reflection, and passes
 * the results to a StringCallback. getCacheSize stores the formatted cache size in the static
 * cacheSize before passing it on. clearCache asks for nearly the whole internal storage size, from
 * getEnvironmentSize, to be freed, and forwards the success flag.
 */
package com.dortanor.supeitong.utils;

import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;

import listener.StringCallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;

import java.lang.reflect.Method;

/**
 * 缓存相关的工具类
 *
 *
 */
public class BufferUtils {

	protected static final String TAG = "BufferUtils";
	/**
	 * Set by getCacheSize's observer each time stats arrive, and null until then.
	 */
	public static String cacheSize = null;//缓存大小
	/**
	 * 获取应用程序缓存信息
	 * @throws Exception
	 * 反射的方法
	 */
	public static void getCacheSize(
			final Context context,
			final StringCallback callback)
			throws Exception
	{
		PackageManager pm = context.getPackageManager();
		// Lookup and invoke failures are thrown to the caller here, while clearCache catches them.
		Method method =
				PackageManager.class.getMethod("getPackageSizeInfo",
						new Class[] { String.class, IPackageStatsObserver.class });
		method.invoke(pm, new Object[] { "com.dortanor.supeitong",
				new IPackageStatsObserver.Stub()
				{
					//当执行完当前的方法之后调用的回调函数
					@Override
					public void onGetStatsCompleted(PackageStats stats,
													boolean succeeded)
							throws RemoteException
					{
						// Only internal plus external cache counts toward the reported size.
						long cache = stats.cacheSize + stats.externalCacheSize;
						long data = stats.codeSize;
						long s = stats.dataSize;

						// formatFileSize turns a byte count into a readable string, e.g. 1572864
						// bytes as about 1.5 MB.
						cacheSize = Formatter.formatFileSize(context, cache);

						callback.onResult(cacheSize);
						MyLoger.i(TAG,"cachesize:"+cacheSize);
					}
				} });
	}

	/**
	 * 清理缓存
	 * @param context
	 * 反射的方法
	 * @param callback
	 */
	public static void clearCache(
			final Context context,
			final StringCallback callback) {
		try
		{
			PackageManager pm = context.getPackageManager();
			Class cls = pm.getClass();
			Method method =
					cls.getMethod("freeStorageAndNotify", long.class,
							IPackageDataObserver.class);
			// Asking for one byte less than the whole internal storage as free space makes the
			// system free as much as it can; with 4,000,000,000 bytes in total the request is
			// 3,999,999,999.
			Long memSize = getEnvironmentSize() - 1L;
			method.invoke(pm, new Object[] { memSize,
					new IPackageDataObserver.Stub()
					{
						//当执行完当前的方法之后调用的回调函数
						@Override
						public void onRemoveCompleted(String packageName,
													  boolean succeeded)
								throws RemoteException
						{
							MyLoger.i(TAG,"清理缓存是否成功:"+succeeded);
							callback.onResult(succeeded);
						}
					} });
		}
		catch (Exception e)
		{
			// Any lookup or invoke failure is logged, and the callback is then told that clearing
			// did not succeed.
			e.printStackTrace();
			callback.onResult(false);
		}
	}

	/**
	 * 获取手机内部存储的总大小
	 * 返回值long
	 *
	 */
	private static long getEnvironmentSize()
	{
		//内部存储的文件目录路径
		String str = Environment.getDataDirectory().getPath();
		// Because l2 is a long, the block count is widened before multiplying, so 1,000,000 blocks
		// of 4096 bytes give 4,096,000,000 with no int overflow.
		StatFs localStatFs = new StatFs(str);
		//一个block块有多少个字节的大小
		long l2 = localStatFs.getBlockSize();
		//block的个数乘以块大小
		return localStatFs.getBlockCount() * l2;
	}

}
