/*
 * HTTP callback for the POST RegistHandler sends after a verified code: failure shows a "network
 * too slow, try later" toast, and success passes the raw body to the activity's
 * handleRegisterResponse.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;
import android.widget.Toast;


class RegistSendCallback extends RequestCallBack<String> {
    /**
     * The activity is reached through the handler's package-level activity field.
     */
    private final RegistHandler handler;

    RegistSendCallback(RegistHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(handler.activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String response = responseInfo.result;

        handler.activity.handleRegisterResponse(response);
    }
}
