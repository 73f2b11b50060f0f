/*
 * Dialog button that closes the dialog and calls the Baidu Map SDK helper to get the latest Baidu
 * Map client.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.baidu.mapapi.utils.OpenClientUtil;

/**
 * 百度地图回调监听器
 * 
 */
class OpenBaiduMapListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的activity
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            activity
	 */
	OpenBaiduMapListener(MateDetailActivitry activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed first so it does not stay over the screen the helper opens.
		dialog.dismiss();
		OpenClientUtil.getLatestBaiduMapApp(activity.context);
	}
}
