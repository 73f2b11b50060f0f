package com.dortanor.supeitong;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ForgetPwdCallback extends RequestCallBack<String> {
    final ForgetPwdHandler handler;

    ForgetPwdCallback(ForgetPwdHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String s = responseInfo.result;
        handler.activity.handleResponse(s);
    }

    @Override
    public void onFailure(HttpException e, String s) {

    }
}
