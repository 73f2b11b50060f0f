/*
 * Shows the no-signal state after a failed message load by hiding the list, stopping and hiding
 * the loading icon and showing the no-signal layout.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 消息加载失败的线程
 * 
 */
class MessageLoadFailedRunnable implements Runnable {

	/**
	 * 持有的回调
	 */
	final MessageLoadCallback callback;

	/**
	 * 构造方法
	 * 
	 * @param callback
	 *            回调
	 */
	MessageLoadFailedRunnable(MessageLoadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		// A failed load-more resets page to 1 instead of undoing the increment. For example, page
		// 3 after a failure becomes 1, and the next load-more requests page 2.
		if (callback.activity.isLoadingMore) {
			callback.activity.page = 1;
		}
		callback.activity.listView.setVisibility(View.GONE);
		callback.activity.loadingIcon.clearAnimation();
		callback.activity.loadingIcon.setVisibility(View.GONE);
		callback.activity.noSignalLayout.setVisibility(View.VISIBLE);
	}
}
