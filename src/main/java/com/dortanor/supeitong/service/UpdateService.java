/*
 * Takes a download URL and a file name from the start intent and downloads the package with xUtils
 * HttpUtils into the app's external downloads directory. On success it opens the system installer;
 * on failure it shows a toast. Each callback keeps its own startId, so stopSelf(startId) stops the
 * service only when the finishing download belongs to the most recent start request.
 */
package com.dortanor.supeitong.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 下载新版本安装包并请求安装。
 * Key_Down_Url:安装包地址;Key_App_Name:保存的文件名(如"/supeitong.apk")。
 */
public class UpdateService extends Service {

	private static final String TAG = "UpdateService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appName = intent.getStringExtra("Key_App_Name");
		String downUrl = intent.getStringExtra("Key_Down_Url");
		// 调用者已确认外部存储可用
		File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName);
		MyLoger.i(TAG, "下载:" + downUrl + " -> " + apk.getAbsolutePath());
		new HttpUtils().download(downUrl, apk.getAbsolutePath(), new DownloadCallback(startId));
		// With START_NOT_STICKY, the system won't recreate the service to rerun the download if
		// the process is killed.
		return START_NOT_STICKY;
	}

	/** 安装包的下载回调 */
	private class DownloadCallback extends RequestCallBack<File> {
		private final int startId;

		DownloadCallback(int startId) {
			this.startId = startId;
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			installApk(responseInfo.result);
			stopSelf(startId);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			MyLoger.e(TAG, "下载失败:" + msg);
			Toast.makeText(UpdateService.this, "下载失败", Toast.LENGTH_LONG).show();
			stopSelf(startId);
		}
	}

	/** 安装应用程序 */
	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Required because startActivity is called from a Service, which has no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file Uri plus the package-archive MIME type routes the intent to the package
		// installer.
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
