/*
 * Delayed success step of the goods list load; it passes the raw response text to the fragment's
 * handleGoodsResponse before stopping and hiding the loading view.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

class GoodsSuccessRunnable implements Runnable {

    final GoodsRequestCallback callback;
    private final ResponseInfo result;

    GoodsSuccessRunnable(GoodsRequestCallback callback,
	    ResponseInfo result) {
	this.callback = callback;
	this.result = result;
    }

    public void run() {
	callback.fragment.handleGoodsResponse((String) result.result);
	callback.fragment.loadingView.clearAnimation();
	callback.fragment.loadingView.setVisibility(View.GONE);
    }
}
