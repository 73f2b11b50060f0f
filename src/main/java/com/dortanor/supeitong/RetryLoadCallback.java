/*
 * Receives the detail-screen load result and posts a runnable to the activity's handler after 500
 * ms: ShowDataRunnable on success, SlowNetworkRunnable on failure.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 重新加载的回调
 * 
 */
class RetryLoadCallback extends RequestCallBack<String> {

	/**
	 * 持有的activity
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity 持有的activity
	 */
	RetryLoadCallback(MateDetailActivitry activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		// Any failure, not only a timeout, takes this path, and the user sees the slow-network
		// toast.
		activity.handler.postDelayed(new SlowNetworkRunnable(this), 500);
	}

	/**
	 * 加载成功之后的回调
	 */
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		activity.handler.postDelayed(new ShowDataRunnable(this, response), 500);
	}
}
