/*
 * Reloads the bidder list from the first page. The activity is marked as refreshing rather than
 * loading more, and the refresh state ends once the load has been requested.
 */
package com.dortanor.supeitong;

import android.view.View;

class BidderResetRunnable implements Runnable {
    final WatchBidderActivity activity;

    BidderResetRunnable(WatchBidderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 重新填充数据
        activity.page = 1;//刷新是从1开始
        activity.isRefreshing = true;
        activity.isLoadingMore = false;
        activity.infoView.setVisibility(View.GONE);
        activity.loadBidders(null, null);
        activity.finishRefresh();
    }
}
