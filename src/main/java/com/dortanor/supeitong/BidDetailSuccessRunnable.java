/*
 * Posted by BidDetailResponseCallback after a successful detail request. It stops the loading
 * image, shows the scroll view, hides the no-signal layout, then passes the raw response body to
 * showDetail.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

/**
 * Runnable to be executed when response succeeds.
 */
class BidDetailSuccessRunnable implements Runnable {
    final BidDetailResponseCallback owner;
    private final ResponseInfo<String> response;

    BidDetailSuccessRunnable(BidDetailResponseCallback owner, ResponseInfo<String> response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.activity.loadingImage.clearAnimation();
        owner.activity.loadingImage.setVisibility(View.GONE);
        // 显示主布局
        owner.activity.scrollView.setVisibility(View.VISIBLE);
        owner.activity.noSignalLayout.setVisibility(View.GONE);
        // result is the body as a String because the callback is typed RequestCallBack<String>;
        // the views are made visible before showDetail receives it.
        String data = response.result;
        owner.activity.showDetail(data);
    }
}
