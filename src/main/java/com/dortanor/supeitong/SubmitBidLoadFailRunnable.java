/*
 * Runs 500 ms after the bid detail load fails: it stops loadingImage's animation, hides
 * loadingImage and scrollView, then shows noSignalLayout in their place.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 查看竞标提交竞标报价的请求回调失败处理逻辑
 *
 */
class SubmitBidLoadFailRunnable implements Runnable{

    final SubmitBidLoadCallback callback;

    SubmitBidLoadFailRunnable(SubmitBidLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadingImage.clearAnimation();
        callback.activity.loadingImage.setVisibility(View.GONE);
        callback.activity.scrollView.setVisibility(View.GONE);
        callback.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
