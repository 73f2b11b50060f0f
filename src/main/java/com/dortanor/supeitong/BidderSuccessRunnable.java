package com.dortanor.supeitong;

import android.view.View;

class BidderSuccessRunnable implements Runnable {
    final BidderInfoCallback parent;
    private final HttpResponses.ResponseInfo response;

    BidderSuccessRunnable(BidderInfoCallback parent, HttpResponses.ResponseInfo response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        parent.activity.parseBidders((String) response.result);
        parent.activity.loadingView.clearAnimation();
        parent.activity.loadingView.setVisibility(View.GONE);
    }
}
