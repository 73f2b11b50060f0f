/*
 * Runnable that fetches the next page of the credit list and then stops the list's loading state.
 */
package com.dortanor.supeitong;

class CreditLoadMoreTask implements Runnable {
    final CreditDetailActivity activity;

    CreditLoadMoreTask(CreditDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.refreshing = false;
        this.activity.loadingMore = true;
        CreditDetailActivity creditDetailActivity = this.activity;
        // The page is advanced before the request, so from page 1 the call asks for "2".
        creditDetailActivity.page = creditDetailActivity.page + 1;
        this.activity.loadCredits(this.activity.userId, String.valueOf(this.activity.page), null);
        this.activity.stopListLoading();
    }
}
