package com.dortanor.supeitong;

import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallBack;
import http.ResponseInfo;

class RegistSendCallback extends RequestCallBack<String> {
    private final RegistHandler handler;

    RegistSendCallback(RegistHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;

        handler.activity.handleRegisterResponse(response);
    }
}
