/*
 * Posted by GoodsProfilesCallback after a failure or an unexpected status. It stops and hides the
 * loading image, hides the scroll view and shows the no-signal layout, and makes no request
 * itself.
 */
package com.dortanor.supeitong;

import android.view.View;

class RetryRunnable implements Runnable {
    RetryRunnable(GoodsProfilesCallback callback) {
        this.callback = callback;
    }

    final GoodsProfilesCallback callback;

    @Override
    public void run() {
        callback.activity.loadingImage.clearAnimation();
        callback.activity.loadingImage.setVisibility(View.GONE);
        callback.activity.scrollView.setVisibility(View.GONE);
        callback.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
