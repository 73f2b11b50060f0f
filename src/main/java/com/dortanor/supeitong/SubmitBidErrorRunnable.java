/*
 * Posted with a 500 ms delay by SubmitBidCallback when the confirmation fails. It stops
 * loadingImage's animation, hides loadingImage and scrollView, and shows noSignalLayout, reaching
 * the activity through parent.parent.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 查看竞标提交竞标报价的请求回调失败处理逻辑
 *
 */
class SubmitBidErrorRunnable implements Runnable{

    final SubmitBidCallback parent;

    SubmitBidErrorRunnable(SubmitBidCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.loadingImage.clearAnimation();
        parent.parent.activity.loadingImage.setVisibility(View.GONE);
        parent.parent.activity.scrollView.setVisibility(View.GONE);
        parent.parent.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
