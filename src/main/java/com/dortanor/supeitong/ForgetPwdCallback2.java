/*
 * HTTP callback for the reset request that ForgetPwdHandler2 sends. A failure shows a "network too
 * slow, try later" toast, and a success passes the raw response string to the activity's
 * handleRegisterResult.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;
import android.widget.Toast;


class ForgetPwdCallback2 extends RequestCallBack<String> {
    private final ForgetPwdHandler2 handler;

    ForgetPwdCallback2(ForgetPwdHandler2 handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(handler.activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // The body is handed on unparsed; the activity decides what it means.
        String response = responseInfo.result;

        handler.activity.handleRegisterResult(response);
    }
}
