/*
 * Runs on the activity's handler after a failed credit request and replaces the list and loading
 * spinner with the no-signal view.
 */
package com.dortanor.supeitong;

import android.view.View;

class CreditRetryTask implements Runnable {
    final CreditDetailCallback parent;

    CreditRetryTask(CreditDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A failed load-more sets page back to 1, so paging starts again from the first page.
        if (this.parent.activity.loadingMore) {
            this.parent.activity.page = 1;
        }
        this.parent.activity.listView.setVisibility(View.GONE);
        this.parent.activity.ivLoading.clearAnimation();
        this.parent.activity.ivLoading.setVisibility(View.GONE);
        this.parent.activity.llNoSignal.setVisibility(View.VISIBLE);
    }
}
