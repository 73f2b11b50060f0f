/*
 * Finishes a successful message load by stopping and hiding the loading icon, then handing a
 * non-empty response body to the activity's onMessagesLoaded.
 */
package com.dortanor.supeitong;

import android.view.View;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 消息加载成功的线程
 * 
 */
class MessageLoadSuccessRunnable implements Runnable {

	/**
	 * 所持有的回调
	 */
	final MessageLoadCallback callback;

	/**
	 * 响应内容
	 */
	private final ResponseInfo response;

	/**
	 * 构造方法
	 * 
	 * @param callback
	 *            回调
	 * @param response
	 *            内容
	 */
	MessageLoadSuccessRunnable(MessageLoadCallback callback,
			ResponseInfo response) {
		this.callback = callback;
		this.response = response;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		callback.activity.loadingIcon.clearAnimation();
		callback.activity.loadingIcon.setVisibility(View.GONE);

		// The icon is hidden before this check, so a null or empty body still ends the loading
		// state but leaves the list as it was.
		if (!TextUtils.isEmpty((CharSequence) response.result)) {
			callback.activity.onMessagesLoaded((String) response.result);
		}
	}
}
