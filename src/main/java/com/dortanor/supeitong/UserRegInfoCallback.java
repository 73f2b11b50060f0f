/*
 * Handles the reply to the request for the user's registration data. The body is parsed with the
 * activity's Gson into UserCarsRegInfo and stored in regInfo. Status "200" hides the no-network
 * layout, ends loading and sends message 6 so the handler submits the form. Status "40001" starts
 * a login and shows the no-network layout in place of the form. Anything else goes through
 * onFailure.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

import com.dortanor.supeitong.domain.UserCarsRegInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.JsonParseException;

class UserRegInfoCallback extends RequestCallBack<String> {
    final UserRegActivity activity;

    UserRegInfoCallback(UserRegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {  //请求失败
        MyLoger.e("UserRegActivity", "严重!修改资料联网失败" + msg);
        activity.loadingDialog.endLoad();
        activity.noSignalLayout.setVisibility(View.VISIBLE);// 显示无网络布局
        activity.scrollView.setVisibility(View.GONE);
    }

    // 请求成功, 解析并显示
    @Override
    public void onSuccess(ResponseInfo<String> res) {
        String result = res.result;
        MyLoger.e("UserRegActivity", "ok" + result);
        UserCarsRegInfo info;
        try {
            // A body that fails to parse, or parses to null, is treated like a network failure,
            // with the raw body logged as the message.
            info = activity.gson.fromJson(result, UserCarsRegInfo.class);
        } catch (JsonParseException e) {
            info = null;
        }
        if (info == null) {
            onFailure(null, result);
            return;
        }
        // regInfo is replaced only after a successful parse, so a bad reply keeps the previous
        // value.
        activity.regInfo = info;
        if ("200".equals(activity.regInfo.status)) { // 请求成功
            activity.noSignalLayout.setVisibility(View.GONE);// 隐藏没有网络图标
            activity.loadingDialog.endLoad();
            activity.handler.sendEmptyMessage(6);
        } else if ("40001".equals(activity.regInfo.status)) { // 需要重新登录
            NewLoginUtils.login(activity);
            activity.noSignalLayout.setVisibility(View.VISIBLE);// 显示无网络布局
            activity.scrollView.setVisibility(View.GONE);
            activity.loadingDialog.endLoad();
        } else {
            // Unknown statuses reuse the failure path, which logs the status and shows the
            // no-network layout.
            onFailure(null, activity.regInfo.status);
        }
    }
}
