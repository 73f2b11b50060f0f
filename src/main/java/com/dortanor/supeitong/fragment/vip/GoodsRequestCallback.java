/*
 * Callback for the goods list request. Both outcomes are posted to the fragment's handler with a
 * 500 ms delay: the response is wrapped in GoodsSuccessRunnable, or the screen switches to the
 * error view through GoodsErrorRunnable.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;

class GoodsRequestCallback extends RequestCallBack<String> {

    final MyGoodsFragment fragment;

    GoodsRequestCallback(MyGoodsFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	fragment.handler.postDelayed(new GoodsErrorRunnable(this), 500);
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
	fragment.handler.postDelayed(new GoodsSuccessRunnable(this, result),
		500);
    }
}
