/*
 * Callback for the bidder list request. Both outcomes are deferred by 500 ms on the activity's
 * handler: success goes to BidderSuccessRunnable with the response, and failure to
 * BidderNetFailRunnable. The UI work therefore runs on that handler's thread.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class BidderInfoCallback extends RequestCallBack<String> {
    final WatchBidderActivity activity;

    BidderInfoCallback(WatchBidderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MyLoger.i("WatchBidderActivity", msg);
        activity.handler.postDelayed(new BidderNetFailRunnable(this), 500);
    }

    @Override
    public void onSuccess(ResponseInfo<String> response) {
        activity.handler.postDelayed(new BidderSuccessRunnable(this, response), 500);
    }
}
