/*
 * Finishes a successful ads load by passing the body string to the activity's handleResponse, then
 * stopping and hiding the loading image.
 */
package com.dortanor.supeitong;

import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 加载广告成功的回调
 * 
 */
class MyAdsLoadSuccessRunnable implements Runnable {

	/**
	 * 持有的回调
	 */
	final MyAdsLoadCallback callback;

	/**
	 * 响应的字符串
	 */
	private final ResponseInfo response;

	/**
	 * 构造方法
	 * 
	 * @param callback 回调
	 * @param responseInfo 响应字符串
	 */
	MyAdsLoadSuccessRunnable(MyAdsLoadCallback callback, ResponseInfo responseInfo) {
		this.callback = callback;
		this.response = responseInfo;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		// The body is passed as it is, without a check for null or empty; the cast assumes the
		// ResponseInfo holds a String.
		callback.activity.handleResponse(((String) response.result));
		callback.activity.ivLoading.clearAnimation();
		callback.activity.ivLoading.setVisibility(View.GONE);
	}
}
