/*
 * Puts the car profile screen into its failure state: it stops and hides the loading image, hides
 * the content and shows the no-signal layout. It reaches the activity through the callback that
 * created it.
 */
package com.dortanor.supeitong;

import android.view.View;

class CarProfileRetryTask implements Runnable {
    final CarProfileCallback callback;

    CarProfileRetryTask(CarProfileCallback callback) {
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
