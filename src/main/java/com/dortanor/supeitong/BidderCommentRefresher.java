/*
 * Reloads comments from the start. It resets the shared page counter to 1, marks a refresh instead
 * of a load-more, and requests with a null page, keyed by tender_id for invitations and bid_id
 * otherwise.
 */
package com.dortanor.supeitong;

import android.view.View;

class BidderCommentRefresher implements Runnable {
    final BidderCommentActivity activity;

    BidderCommentRefresher(BidderCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.page = 1;
        activity.isRefreshing = true;
        activity.isLoadingMore = false;
        activity.infoText.setVisibility(View.GONE);

        if (activity.isInvite) {
            activity.requestComments("tender_id", activity.id, null, null);
        } else {
            activity.requestComments("bid_id", activity.id, null, null);
        }

        activity.updateRefreshTime();
    }
}
