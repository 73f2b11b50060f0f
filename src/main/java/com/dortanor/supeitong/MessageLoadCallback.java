/*
 * Receives the message-list request result and posts it to the activity's handler after a
 * one-second delay. A success runnable shows the data and a failure runnable shows the no-signal
 * view.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 信息的加载请求回调
 * 
 */
class MessageLoadCallback extends RequestCallBack<String> {

	/**
	 * 持有的activity
	 */
	final MessageCenterActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            所在的activity
	 */
	MessageLoadCallback(MessageCenterActivity activity) {
		this.activity = activity;
	}

	/**
	 * 加载失败了
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
		// postDelayed runs the runnable on the handler's thread, so the runnables may touch views
		// if that handler is bound to the main looper.
		activity.handler.postDelayed(new MessageLoadFailedRunnable(this), 1000);
	}

	/**
	 * 加载成功了
	 */
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		activity.handler.postDelayed(new MessageLoadSuccessRunnable(this,
				response), 1000);
	}
}
