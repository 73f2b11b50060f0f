/*
 * Loads the next page of comments for BidderCommentActivity. It marks a load-more rather than a
 * refresh, advances the shared page counter and requests that page, keyed by tender_id when
 * isInvite is set and by bid_id otherwise.
 */
package com.dortanor.supeitong;

import android.view.View;

class BidderCommentLoadMore implements Runnable {
    final BidderCommentActivity activity;

    BidderCommentLoadMore(BidderCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isRefreshing = false;
        activity.isLoadingMore = true;
        activity.page++;

        // With no comments loaded yet, the count restarts: page 2 becomes 3 and is then reset to
        // 1.
        if (activity.comments.size() == 0) {
            activity.page = 1;
        }

        activity.infoText.setVisibility(View.GONE);
        if (activity.isInvite) {
            activity.requestComments("tender_id", activity.id, activity.page
                    + "", null);
        } else {
            activity.requestComments("bid_id", activity.id, activity.page + "",
                    null);
        }
        activity.updateRefreshTime();

    }
}
