/*
 * Loads the logistics company's registration data for editing into activity.regInfo through Gson.
 * A parse exception or a null result calls onFailure, which only logs, so the form stays as it is.
 * Status "200" sends 6 so LogisticsRegHandler runs fillForm, "40001" calls NewLoginUtils.login,
 * and any other status is ignored.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.domain.UserLogisticsRegInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 获取物流公司注册资料(用于修改资料)的回调
 *
 */
class LogisticsRegInfoCallback extends RequestCallBack<String> {

    final _LogisticsRegActivity activity;

    LogisticsRegInfoCallback(_LogisticsRegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.e("LogisticsRegActivity", "严重!修改资料联网获取失败" + s);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res = responseInfo.result;
        MyLoger.e("LogisticsRegActivity", "ok:" + res);
        try {
            activity.regInfo = activity.gson.fromJson(res, UserLogisticsRegInfo.class);
        } catch (com.google.gson.JsonParseException e) {
            activity.regInfo = null;
        }
        // Gson returns null for an empty body, so this check covers an empty reply as well as the
        // caught exception.
        if (activity.regInfo == null) {
            onFailure(null, res);
            return;
        }
        if ("200".equals(activity.regInfo.status)) {
            activity.handler.sendEmptyMessage(6);
        } else if ("40001".equals(activity.regInfo.status)) {
            NewLoginUtils.login(activity);
        }
    }
}
