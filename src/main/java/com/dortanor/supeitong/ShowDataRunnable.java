/*
 * Shows loaded detail data: it makes the collect icon visible, passes the body to onCommentsLoaded
 * and then stops and hides the loading icon.
 */
package com.dortanor.supeitong;

import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 展示数据的runnable
 * 
 */
class ShowDataRunnable implements Runnable {

	/**
	 * 持有的回调
	 */
	final RetryLoadCallback callback;

	/**
	 * 响应的字符串
	 */
	private final ResponseInfo response;

	/**
	 * 构造方法
	 * 
	 * @param callback RetryLoadCallback
	 * @param response 响应的字符串
	 */
	ShowDataRunnable(RetryLoadCallback callback, ResponseInfo response) {
		this.callback = callback;
		this.response = response;
	}

	/**
	 * 展示数据
	 */
	@Override
	public void run() {
		// 收藏按钮显示
		callback.activity.collectIcon.setVisibility(View.VISIBLE);

		// The cast assumes a String body, and a null body is passed on without a check.
		callback.activity.onCommentsLoaded(((String) response.result));
		callback.activity.loadingIcon.clearAnimation();
		callback.activity.loadingIcon.setVisibility(View.GONE);

	}
}
