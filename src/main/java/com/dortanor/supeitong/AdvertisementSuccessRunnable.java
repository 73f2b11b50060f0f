/*
 * Runs 500 ms after a successful advertisement detail request. It reveals scrollView in place of
 * the loading and no-signal views, then passes the raw reply string to parseDetail.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.lidroid.xutils.http.ResponseInfo;

/**
 * 广告点击详细的回调成功处理逻辑
 *
 */
class AdvertisementSuccessRunnable implements Runnable{

    final AdvertisementDetailCallback callback;

    /**
     * Stored as a raw ResponseInfo, so run must cast result back to String.
     */
    private final ResponseInfo orderDetailCallback;

    AdvertisementSuccessRunnable(AdvertisementDetailCallback callback, ResponseInfo<String> orderDetailCallback) {
        this.callback = callback;
        this.orderDetailCallback = orderDetailCallback;
    }

    @Override
    public void run() {
        //清除动画
        callback.activity.loadingView.clearAnimation();
        callback.activity.loadingView.setVisibility(View.GONE);
        callback.activity.scrollView.setVisibility(View.VISIBLE);
        callback.activity.noSignalLayout.setVisibility(View.GONE);
        callback.activity.parseDetail(((String) orderDetailCallback.result));
    }
}
