package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.FansDataInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class FansDataRequestCallback extends RequestCallBack<String> {
    final FansDataActivity activity;

    FansDataRequestCallback(FansDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        System.out.println("start");
        // Start mark; onSuccess logs endTime minus this as the request duration.
        activity.startTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // A failure only prints; no handler message is sent.
        System.out.println("error");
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
        activity.fansData = activity.gson.fromJson(result, FansDataInfo.class);
        System.out.println("ok" + result);
        // Status is compared as the string "200". Any other value, including null, sends 0.
        if ("200".equals(activity.fansData.status)) {
            activity.handler.sendEmptyMessage(1);
        } else {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
