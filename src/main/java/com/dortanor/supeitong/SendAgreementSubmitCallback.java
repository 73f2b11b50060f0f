/*
 * Handles the server reply to submitting the agreement. The body is parsed with the activity's
 * Gson into SendAgreementInfo and its status picks the action: "200" shows the server message and
 * closes the screen, "40001" logs in again through NewLoginUtils, and "203" shows the server
 * message. Network failures are only logged.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.domain.SendAgreementInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.lidroid.xutils.exception.HttpException;


class SendAgreementSubmitCallback extends RequestCallBack<String> {
    private final SendAgreementActivity activity;

    SendAgreementSubmitCallback(SendAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MyLoger.i("SendAgreementActivity", msg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        MyLoger.i("SendAgreementActivity", responseInfo.result + ";;;;;");
        // An empty or null body is ignored without any toast.
        if (!TextUtils.isEmpty(responseInfo.result)) {
            try {
                SendAgreementInfo sa = activity.gson.fromJson(responseInfo.result, SendAgreementInfo.class);
                MyLoger.i("SendAgreementActivity", sa.toString());

                // A status other than these three leaves the screen open without feedback.
                if ("200".equals(sa.status)) {
                    //服务器返回状态成功，关闭页面并打印提示
                    Toast.makeText(activity, sa.msg, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else if ("40001".equals(sa.status)) {
                    String phone = SpUtils.getString(activity, "user_phone", null);
                    String password = SpUtils.getString(activity, "user_pwd", null);
                    // Re-login uses the activity's context; the submission itself is not sent
                    // again here.
                    NewLoginUtils.login(activity.context);
                } else if ("203".equals(sa.status)) {
                    Toast.makeText(activity, sa.msg, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // A parse failure, or a body that parses to null, logs the exception and shows a
                // "submit failed" toast.
                MyLoger.i("SendAgreementActivity", e.toString());
                Toast.makeText(activity, "提交失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
