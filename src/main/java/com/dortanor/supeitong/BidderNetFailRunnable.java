/*
 * After a failed bidder request, hides the list and the stopped loading spinner and shows the
 * no-network layout.
 */
package com.dortanor.supeitong;

import android.view.View;

class BidderNetFailRunnable implements Runnable {
    final BidderInfoCallback parent;

    BidderNetFailRunnable(BidderInfoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A failed load-more resets page to 1 rather than keeping the page number that failed.
        if (parent.activity.isLoadingMore) {
            parent.activity.page = 1;
        }
        parent.activity.listView.setVisibility(View.GONE);
        parent.activity.loadingView.clearAnimation();
        parent.activity.loadingView.setVisibility(View.GONE);
        parent.activity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
