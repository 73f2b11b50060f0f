/*
 * Handles the HTTP reply for the account screen. It times the request, parses the JSON body with
 * the fragment's Gson into the fragment's AccountInfo, and reports through the fragment's handler.
 * Status "200" posts message 0, and "40001" starts a fresh login instead of posting anything;
 * every other status posts 1.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.AccountInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class AccountInfoRequestCallback extends RequestCallBack<String> {
    final MyAccountFragment fragment;

    AccountInfoRequestCallback(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        System.out.println("start");
        // The start time is kept on the fragment so onSuccess can print the round-trip time.
        fragment.startTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // A failure prints and sends 1, as for any non-success status.
        System.out.println("error");
        fragment.handler.sendEmptyMessage(1);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {

        MyLoger.i("TAG", "onLoading");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        fragment.endTime = System.currentTimeMillis();
        System.out.println("time:" + (fragment.endTime - fragment.startTime));
        String result = responseInfo.result;
        // The parsed object replaces the fragment's accountInfo before the handler is told, so
        // whatever handles message 0 can read it from the fragment.
        fragment.accountInfo = fragment.gson.fromJson(result, AccountInfo.class);
        System.out.println("ok" + result);
        if ("200".equals(fragment.accountInfo.status)) {
            fragment.handler.sendEmptyMessage(0);
        } else if ("40001".equals(fragment.accountInfo.status)) {
            NewLoginUtils.login(fragment.hostActivity);
        } else {
            fragment.handler.sendEmptyMessage(1);
        }
    }
}
