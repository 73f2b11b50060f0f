/*
 * Runs 500 ms after the bid detail loads. It hides the loading and no-signal views, shows
 * scrollView, then gives the reply text to showSubmitBid.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 查看竞标提交竞标报价的请求回调成功处理逻辑
 *
 */
class SubmitBidLoadSuccessRunnable implements Runnable{

    final SubmitBidLoadCallback callback;

    /**
     * Held as a raw ResponseInfo, so run casts result to String before passing it on.
     */
    private final ResponseInfo responseInfo;

    SubmitBidLoadSuccessRunnable(SubmitBidLoadCallback callback, ResponseInfo responseInfo) {
        this.callback = callback;
        this.responseInfo = responseInfo;
    }

    @Override
    public void run() {
        callback.activity.loadingImage.clearAnimation();
        callback.activity.loadingImage.setVisibility(View.GONE);
        callback.activity.scrollView.setVisibility(View.VISIBLE);
        callback.activity.noSignalLayout.setVisibility(View.GONE);
        callback.activity.showSubmitBid(((String) responseInfo.result));
    }
}
