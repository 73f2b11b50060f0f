/*
 * Posted after a failed bidder comment request; it hides the list and the loading image and shows
 * the no-signal layout.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * Runnable executed when response fails.
 */
class BidderCommentFailureRunnable implements Runnable {
    final BidderCommentResponseCallback owner;

    BidderCommentFailureRunnable(BidderCommentResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When the failed request was a load-more, page is set back to 1 rather than left at the
        // page that was requested.
        if (owner.activity.isLoadingMore) {
            owner.activity.page = 1;
        }
        owner.activity.listView.setVisibility(View.GONE);
        owner.activity.loadingImage.clearAnimation();
        owner.activity.loadingImage.setVisibility(View.GONE);
        owner.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
