/*
 * xUtils HTTP callback for the bidder comment request. Both outcomes are posted with a 500 ms
 * delay to the activity's handler, where BidderCommentFailureRunnable or
 * BidderCommentSuccessRunnable updates the screen.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

/**
 * Response callback for the get bidder info in the bidderComment activity.
 */
class BidderCommentResponseCallback extends RequestCallBack<String> {
    final BidderCommentActivity activity;

    BidderCommentResponseCallback(BidderCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        MyLoger.i("BidderCommentActivity", msg);
        // Each call posts a new runnable that holds this callback, and through it the activity
        // whose views it changes.
        activity.handler.postDelayed(new BidderCommentFailureRunnable(this), 500);
    }
    @Override
    public void onSuccess(final ResponseInfo<String> responseInfo) {
        //延迟0.5秒再处理结果
        activity.handler.postDelayed(new BidderCommentSuccessRunnable(this, responseInfo), 500);
    }
}
