package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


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
