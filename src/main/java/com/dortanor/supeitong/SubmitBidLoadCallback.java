/*
 * Receives the bid detail load for WatchSubmitBidActivity. On success or failure it posts
 * SubmitBidLoadSuccessRunnable or SubmitBidLoadFailRunnable to the activity handler 500 ms later,
 * so the outcome is applied on that handler's thread.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 查看竞标提交竞标报价的回调
 *
 */
class SubmitBidLoadCallback extends RequestCallBack<String>{

    final WatchSubmitBidActivity activity;

    SubmitBidLoadCallback(WatchSubmitBidActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onFailure(HttpException e, String s) {
        // Only the error text is logged; the HttpException is not used.
        MyLoger.i("WatchSubmitBidActivity", s);
        activity.handler.postDelayed(new SubmitBidLoadFailRunnable(this), 500);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        activity.handler.postDelayed(new SubmitBidLoadSuccessRunnable(this, responseInfo), 500);
    }
}
