/*
 * Shows the no-signal state after a failed ads load by hiding the list, stopping and hiding the
 * loading image and showing the no-signal layout.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 加载失败的回调
 * 
 */
class MyAdsLoadFailedRunnable implements Runnable {

	/**
	 * 持有的回调
	 */
	final MyAdsLoadCallback callback;

	/**
	 * 构造方法
	 * 
	 * @param callback 失败的回调
	 */
	MyAdsLoadFailedRunnable(MyAdsLoadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 执行方法
	 */
	@Override
	public void run() {
		// Only a failed load-more resets the page. For example, page 4 becomes 1, so the next
		// load-more requests page 2.
		if (callback.activity.isLoadingMore) {
			callback.activity.page = 1;
		}
		callback.activity.listView.setVisibility(View.GONE);
		callback.activity.ivLoading.clearAnimation();
		callback.activity.ivLoading.setVisibility(View.GONE);
		callback.activity.llNoSignal.setVisibility(View.VISIBLE);
	}
}
