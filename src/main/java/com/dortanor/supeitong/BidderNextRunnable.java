/*
 * Requests the next page of bidders: switches the activity into load-more mode, advances page and
 * loads it, then ends the refresh state.
 */
package com.dortanor.supeitong;

import android.view.View;

class BidderNextRunnable implements Runnable {
    final WatchBidderActivity activity;

    BidderNextRunnable(WatchBidderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.isRefreshing = false;
        activity.isLoadingMore = true;
        activity.page += 1;
        // With an empty list, the page goes back to 1; for example, page 3 becomes 4, then 1.
        if (activity.bidders.size() == 0) { // 列表为空时从第一页开始
            activity.page = 1;
        }
        activity.infoView.setVisibility(View.GONE);
        activity.loadBidders(activity.page + "", null);
        activity.finishRefresh();
    }
}
