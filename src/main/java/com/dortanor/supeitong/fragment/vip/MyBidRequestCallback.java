/*
 * Defers both outcomes of a bid-list request by 500 ms on the fragment's handler, logging the
 * failure message first, so MyBidFailRunnable or MyBidSuccessRunnable updates the views.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class MyBidRequestCallback extends RequestCallBack<String> {
	final MyBidFragment fragment;

	MyBidRequestCallback(MyBidFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		MyLoger.i("MyBidFragment", msg);
		fragment.handler.postDelayed(new MyBidFailRunnable(this), 500);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		fragment.handler.postDelayed(new MyBidSuccessRunnable(this, responseInfo), 500);
	}
}
