/*
 * xUtils HTTP callback for the bid detail request. Both outcomes are posted to the activity's
 * handler after 500 ms, as BidDetailFailureRunnable or BidDetailSuccessRunnable, and those
 * runnables change the views.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

/**
 * Response callback for the get detail request in the bid detail activity.
 */
class BidDetailResponseCallback extends RequestCallBack<String> {
    final BidDetailActivity activity;

    BidDetailResponseCallback(BidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        MyLoger.i("BidDetailActivity", msg);
        // The delay is the same on both paths, so the loading image stays up at least half a
        // second after any response arrives.
        activity.handler.postDelayed(new BidDetailFailureRunnable(this), 500);
    }
    @Override
    public void onSuccess(final ResponseInfo<String> responseInfo) {
        activity.handler.postDelayed(new BidDetailSuccessRunnable(this, responseInfo), 500);
    }
}
