/*
 * Runs on the activity's handler after a successful bidder request: it passes the raw response
 * body to parseBidders, then stops and hides the loading spinner.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

class BidderSuccessRunnable implements Runnable {
    final BidderInfoCallback parent;
    private final ResponseInfo response;

    BidderSuccessRunnable(BidderInfoCallback parent, ResponseInfo response) {
        this.parent = parent;
        this.response = response;
    }

    @Override
    public void run() {
        // The cast is needed because the response is held as a raw ResponseInfo.
        parent.activity.parseBidders((String) response.result);
        parent.activity.loadingView.clearAnimation();
        parent.activity.loadingView.setVisibility(View.GONE);
    }
}
