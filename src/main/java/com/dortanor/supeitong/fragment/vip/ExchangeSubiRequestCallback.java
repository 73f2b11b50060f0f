/*
 * Receives the reply to an exchange submission and turns it into handler codes for the exchange
 * fragment, reopening submission through canSubmit as it goes. On 40001 it runs the fragment's
 * login helper with an ExchangeLoginCallback instead. That callback reopens submission and
 * resubmits once login reports back, so the flag stays false while login is pending.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Every outcome except 40001 sets canSubmit back to true. For the rest, 200 sends 2, 202 sends 3
 * and any other status sends 0 to handler.
 */
class ExchangeSubiRequestCallback extends RequestCallBack<String> {
    final ExchangeSubiFragment fragment;

    ExchangeSubiRequestCallback(ExchangeSubiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        System.out.println("error");
        // A network failure only reopens submission. No handler message is posted, so nothing
        // appears to the user.
        fragment.canSubmit = true;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        MyLoger.i("ExchangeSubiFragment", "result:" + responseInfo.result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            System.out.println("ok" + result);
            if (status == 200) {
                fragment.canSubmit = true;
                fragment.handler.sendEmptyMessage(2);
            } else if (status == 202) {
                fragment.canSubmit = true;
                fragment.handler.sendEmptyMessage(3);
            } else if (status == 40001) {
                fragment.loginUtils.login(new ExchangeLoginCallback(this));
            } else {
                fragment.canSubmit = true;
                fragment.handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            // A malformed body or a missing numeric status ends here; submission reopens but the
            // handler gets no message.
            e.printStackTrace();
            fragment.canSubmit = true;
            MyLoger.i("ExchangeSubiFragment", "json解析失败");
        }
    }
}
