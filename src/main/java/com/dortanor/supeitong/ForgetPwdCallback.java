/*
 * HTTP callback for the password reset POST sent by ForgetPwdHandler: the reply body goes to the
 * activity's handleResponse for parsing, while a network failure only shows a slow-network toast.
 */
package com.dortanor.supeitong;

import android.widget.Toast;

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
        // The toast's Context is the activity, reached through the handler that built this
        // callback.
        Toast.makeText(handler.activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
