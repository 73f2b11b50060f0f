/*
 * Runs 500 ms after a failed advertisement detail request: it stops the loading animation, hides
 * the loading view and the content scroll view, and shows noSignalLayout.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 广告点击详细的回调失败处理逻辑
 *
 */
class AdvertisementFailRunnable implements Runnable{

    final AdvertisementDetailCallback callback;

    AdvertisementFailRunnable(AdvertisementDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.loadingView.clearAnimation();
        callback.activity.loadingView.setVisibility(View.GONE);
        callback.activity.scrollView.setVisibility(View.GONE);
        callback.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
