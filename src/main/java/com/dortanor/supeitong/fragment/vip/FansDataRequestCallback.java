/*
 * Loads the fan statistics for FansDataActivity. It times the request and parses the body with the
 * activity's Gson into fansData. It then posts 1 to the activity's handler when the status is
 * "200", and 0 otherwise.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.FansDataInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.JsonSyntaxException;


class FansDataRequestCallback extends RequestCallBack<String> {
    final FansDataActivity activity;

    FansDataRequestCallback(FansDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        System.out.println("start");
        // Stored on the activity so onSuccess can print the elapsed milliseconds.
        activity.startTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // A failure prints and sends the same message as an unrecognised status.
        System.out.println("error");
        activity.handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        MyLoger.i("TAG", "onLoading");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.endTime = System.currentTimeMillis();
        System.out.println("time:" + (activity.endTime - activity.startTime));
        String result = responseInfo.result;
        try {
            activity.fansData = activity.gson.fromJson(result, FansDataInfo.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON leaves fansData null, which the status check below turns into message
            // 0 instead of a crash.
            activity.fansData = null;
        }
        System.out.println("ok" + result);
        // Checking for null first also covers an empty or null body, for which Gson returns null.
        if (activity.fansData != null && "200".equals(activity.fansData.status)) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
