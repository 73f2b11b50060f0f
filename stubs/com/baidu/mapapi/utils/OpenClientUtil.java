/*
 * Stand-in for the Baidu Map SDK's OpenClientUtil (com.baidu.mapapi.utils), which no registry
 * serves: sends the user to the download page of the Baidu Map app (an ACTION_VIEW intent).
 */
package com.baidu.mapapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenClientUtil {
	/** The page the Baidu Map app is downloaded from. */
	private static final String BAIDU_MAP_APP_DOWNLOAD_URL = "http://map.baidu.com/zt/client/index/";

	public static void getLatestBaiduMapApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(BAIDU_MAP_APP_DOWNLOAD_URL));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
