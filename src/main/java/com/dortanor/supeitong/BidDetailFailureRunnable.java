/*
 * Posted to the activity's handler after a failed bid detail request. It stops and hides the
 * loading image and replaces the detail scroll view with the no-signal layout.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * Runnable executed when response fails.
 */
class BidDetailFailureRunnable implements Runnable {
    final BidDetailResponseCallback owner;

    BidDetailFailureRunnable(BidDetailResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingImage.clearAnimation();
        owner.activity.loadingImage.setVisibility(View.GONE);
        // 隐藏主布局
        owner.activity.scrollView.setVisibility(View.GONE);
        // Shown in place of the hidden content, so the user sees the failure rather than an empty
        // screen.
        owner.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
