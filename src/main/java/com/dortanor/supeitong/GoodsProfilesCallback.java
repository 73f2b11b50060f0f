/*
 * Handles the goods detail reply: Gson parses it into the activity's goodsInfo, and its status
 * chooses what the screen shows half a second later. Status 200 sends message 0 so the details are
 * bound, and 201 sends message 1. Any other status, or a network failure, posts RetryRunnable to
 * show the no-signal layout.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.domain.GoodProInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class GoodsProfilesCallback extends RequestCallBack<String> {
    final GoodsProfilesActivity activity;

    GoodsProfilesCallback(GoodsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String content = responseInfo.result;
        // goodsInfo is replaced before any message is sent, so bindData and CallPhoneClickListener
        // read this reply's data.
        activity.goodsInfo = activity.gson.fromJson(content, GoodProInfo.class);
        MyLoger.i("GoodsProfilesActivity", activity.goodsInfo.toString());
        if ("200".equals(activity.goodsInfo.status))
            activity.handler.sendEmptyMessageDelayed(0, 500);
        else if ("201".equals(activity.goodsInfo.status))
            activity.handler.sendEmptyMessageDelayed(1, 500);
        else
            activity.handler.postDelayed(new RetryRunnable(this), 500);
    }

    @Override
    public void onFailure(HttpException error, final String msg) {

        MyLoger.i("GoodsProfilesActivity", msg);
        // Failures take the same delayed path as an unexpected status.
        activity.handler.postDelayed(new RetryRunnable(this), 500);
    }
}
