/*
 * Runnable that reloads the credit list from the start, marking a refresh rather than a load-more.
 */
package com.dortanor.supeitong;

class CreditReloadTask implements Runnable {
    final CreditDetailActivity activity;

    CreditReloadTask(CreditDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshing = true;
        this.activity.loadingMore = false;
        this.activity.page = 1;
        // Because page was reset to 1 above, the next CreditLoadMoreTask requests "2".
        this.activity.loadCredits(this.activity.userId, null, null);
        this.activity.stopListLoading();
    }
}
