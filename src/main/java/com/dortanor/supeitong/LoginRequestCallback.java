/*
 * Relays an xUtils login request's outcome to its LoginActivity: a successful body goes to the
 * activity, and any failure just shows a short toast.
 */
package com.dortanor.supeitong;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class LoginRequestCallback extends RequestCallBack<String> {
    final LoginActivity activity;

    LoginRequestCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;

        // The raw response text is passed on unparsed; the activity does all handling.
        activity.handleLoginResponse(json);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The activity doubles as the Toast context.
        Toast.makeText(activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
