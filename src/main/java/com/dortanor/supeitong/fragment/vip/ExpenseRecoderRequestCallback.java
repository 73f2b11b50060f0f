/*
 * Defers both outcomes of an expense-record request by one second on the fragment's handler,
 * handing a failure to ExpenseRecoderFailRunnable and a reply to ExpenseRecoderSuccessRunnable.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class ExpenseRecoderRequestCallback extends RequestCallBack<String> {
	final ExpenseRecoderFragment fragment;

	ExpenseRecoderRequestCallback(ExpenseRecoderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		fragment.handler.postDelayed(new ExpenseRecoderFailRunnable(this), 1000);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The raw ResponseInfo is captured for the runnable to read when it runs.
		fragment.handler.postDelayed(new ExpenseRecoderSuccessRunnable(this, responseInfo),
				1000);
	}
}
