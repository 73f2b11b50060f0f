/*
 * Relays the result of a bid submission request to AddBidActivity. Start and loading progress are
 * only logged. A failure logs the message and sets the activity's submitReady flag back to true. A
 * success hands non-null response text to handleBidResponse.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AddBidCallback extends RequestCallBack<String> {
    final AddBidActivity bidActivity;

    AddBidCallback(AddBidActivity addBidActivity) {
        bidActivity = addBidActivity;
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLoger.e("AddBidActivity", "开始");
    }

    @Override
    public void onLoading(long l, long l1, boolean b) {
        super.onLoading(l, l1, b);
        MyLoger.e("AddBidActivity", "载入中");
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddBidActivity", "联网失败" + s);
        // Re-arms submitReady so the activity can accept another submission after a network
        // failure.
        bidActivity.submitReady = true;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        MyLoger.e("AddBidActivity", "结束");
        String res = responseData.result;
        // A null responseData.result is ignored silently.
        if (res != null) {
            bidActivity.handleBidResponse(res);
        }
    }
}
