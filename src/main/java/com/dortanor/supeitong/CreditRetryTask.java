package com.dortanor.supeitong;

class CreditRetryTask implements Runnable {
    final CreditDetailCallback parent;

    CreditRetryTask(CreditDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (this.parent.activity.loadingMore) {
            this.parent.activity.page = 1;
        }
        this.parent.activity.listView.setVisibility(8);
        this.parent.activity.ivLoading.clearAnimation();
        this.parent.activity.ivLoading.setVisibility(8);
        this.parent.activity.llNoSignal.setVisibility(0);
    }
}
