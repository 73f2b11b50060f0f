/*
 * Shows the failure state on the detail screen. It shows a slow-network toast, stops and hides the
 * loading icon, swaps the content for the no-signal layout and hides the collect icon.
 */
package com.dortanor.supeitong;

import android.view.View;
import android.widget.Toast;

/**
 * 网络比较慢的回调
 * 
 */
class SlowNetworkRunnable implements Runnable {

	/**
	 * 持有的回调
	 */
	final RetryLoadCallback callback;

	/**
	 * 构造方法
	 * 
	 * @param callback 持有的回调
	 */
	SlowNetworkRunnable(RetryLoadCallback callback) {
		this.callback = callback;
	}

	/**
	 * 执行的代码
	 */
	@Override
	public void run() {
		Toast.makeText(callback.activity.context, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
		callback.activity.loadingIcon.clearAnimation();
		callback.activity.loadingIcon.setVisibility(View.GONE);

		// The collect icon is hidden with the content, so no collect action can be started without
		// loaded data.
		callback.activity.noSignalLayout.setVisibility(View.VISIBLE);
		callback.activity.contentLayout.setVisibility(View.GONE);

		// 收藏按钮不显示
		callback.activity.collectIcon.setVisibility(View.GONE);
	}
}
