/*
 * Handles the server reply to an agreement action sent by postSign. The JSON body is parsed with
 * the activity's Gson, and its msg is always toasted. Status "200" returns the activity's position
 * with result code 200 and closes the screen. Status "40001" logs in again and then repeats the
 * same postSign through PostSignRetryCallback. Statuses "202" and "203" add a failure toast, and
 * other statuses show only the server's msg. A network failure only toasts and logs.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateAgreementInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 
 * 签订协议返回的数据
 * 
 */
class OperateAgreementCallback extends RequestCallBack<String> {
    final WatchAgreementActivity activity;
    /**
     * The URL and launch id given to postSign, kept so the identical request can be repeated after
     * re-login.
     */
    private final String firstArg;
    private final String secondArg;

    OperateAgreementCallback(WatchAgreementActivity activity, String first, String second) {
        super();
        this.activity = activity;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
        MyLoger.i("WatchAgreementActivity", msg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        String result = res.result;
        // An empty or null body is ignored without any message.
        if (!TextUtils.isEmpty(result)) {
            try {
                OperateAgreementInfo info = activity.gson.fromJson(result, OperateAgreementInfo.class);
                MyLoger.i("WatchAgreementActivity", info.toString());
                Toast.makeText(activity, info.msg, Toast.LENGTH_SHORT).show();

                if ("200".equals(info.status)) {// 操作成功
                    SupeitongApplication app = (SupeitongApplication) activity.getApplication();
                    Intent i = new Intent();// 1数据流动意图
                    // The caller receives the list position back, so it can act on the matching
                    // row.
                    i.putExtra("position", activity.position);// 2通过意图向上一个页面传递数据
                    activity.setResult(200, i);// 3返回resultCode
                    activity.finish();// 4关闭当前界面
                } else if ("40001".equals(info.status)) {
                    NewLoginUtils loginUtils = new NewLoginUtils(activity);
                    loginUtils.login(true, new PostSignRetryCallback(this, firstArg, secondArg));
                } else if ("203".equals(info.status) || "202".equals(info.status)) {// 操作失败
                    Toast.makeText(activity.context, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                MyLoger.i("WatchAgreementActivity", String.valueOf(e));
                Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
