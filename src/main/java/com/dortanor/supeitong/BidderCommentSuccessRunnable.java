/*
 * Posted after a successful bidder comment request. It hands the response body to the activity's
 * handleResponse, then stops and hides the loading image.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

/**
 * Runnable to be executed when response succeeds.
 */
class BidderCommentSuccessRunnable implements Runnable {
    final BidderCommentResponseCallback owner;
    private final ResponseInfo<String> response;

    BidderCommentSuccessRunnable(BidderCommentResponseCallback owner, ResponseInfo<String> response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        // This runnable sets no list or no-signal visibility itself; it only stops the loading
        // image, and only after the data has been handled.
        String data = response.result;
        //处理数据
        owner.activity.handleResponse(data);
        owner.activity.loadingImage.clearAnimation();
        owner.activity.loadingImage.setVisibility(View.GONE);
    }
}
