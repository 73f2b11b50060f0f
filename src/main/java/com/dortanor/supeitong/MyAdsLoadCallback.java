/*
 * Receives the my-ads request result and posts a success or failure runnable to the activity's
 * handler after 500 ms. Those runnables update the list and loading views.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 我的广告加载回调
 * 
 */
class MyAdsLoadCallback extends RequestCallBack<String> {

	/**
	 * 持有的activity
	 */
	final MyAdsActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity MyAdsActivity
	 */
	MyAdsLoadCallback(MyAdsActivity activity) {
		this.activity = activity;
	}

	/**
	 * 请求失败
	 */
	@Override
	public void onFailure(HttpException error, String msg) {

		MyLoger.i("MyAdsActivity", msg);;
		// The failure message is logged before the delay; the runnable gets only this callback,
		// not the error.
		activity.handler.postDelayed(new MyAdsLoadFailedRunnable(this), 500);
	}

	/**
	 * 请求成功
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.handler.postDelayed(new MyAdsLoadSuccessRunnable(this, responseInfo), 500);
	}
}
