/*
 * Deserializes the advertisement reply into AdvertiseFragment.info with the fragment's Gson. It
 * then signals the fragment's handler with 1 when the object parsed and its status equals "200",
 * and with 0 otherwise.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.AdvertiseInfo;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.JsonSyntaxException;

// 回调Callback
class AdvertiseCallback extends RequestCallBack<String> {
    final AdvertiseFragment fragment;

    AdvertiseCallback(AdvertiseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res = responseInfo.result;

        try {
            this.fragment.info = this.fragment.gson.fromJson(res, AdvertiseInfo.class);
        } catch (JsonSyntaxException e) {
            // Malformed JSON resets info to null instead of keeping the previous value, so the
            // check below sends 0.
            this.fragment.info = null;
        }
        System.out.println("ok" + res);
        // Comparing from the literal keeps a null status from throwing; a null info or any status
        // other than "200" sends 0.
        if (this.fragment.info != null && "200".equals(this.fragment.info.status)) {
            this.fragment.handler.sendEmptyMessage(1);
        } else {
            this.fragment.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        // A network failure sends the error message, so the handler still runs.
        System.out.println("error");
        this.fragment.handler.sendEmptyMessage(0);
    }
}
