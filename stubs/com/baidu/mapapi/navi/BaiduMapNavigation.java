/*
 * Stand-in for the Baidu Map SDK's BaiduMapNavigation (com.baidu.mapapi.navi), which no registry
 * serves. Navigation is done by the Baidu Map app, which is not on this device, so
 * openBaiduMapNavi throws BaiduMapAppNotSupportNaviException, as the code expects.
 * GetLatestBaiduMapApp opens the app's download page.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

import com.baidu.mapapi.utils.OpenClientUtil;

public class BaiduMapNavigation {

	/** Would hand the route to the Baidu Map app; without the app it throws. */
	public static boolean openBaiduMapNavi(NaviParaOption para, Context context) {
		throw new BaiduMapAppNotSupportNaviException("the Baidu Map app is not installed");
	}

	/** Opens the download page of the Baidu Map app. */
	public static void GetLatestBaiduMapApp(Context context) {
		OpenClientUtil.getLatestBaiduMapApp(context);
	}

	/** Ends what openBaiduMapNavi started for this context; it never starts anything here. */
	public static void finish(Context context) {
	}
}
