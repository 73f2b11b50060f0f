/*
 * Logout confirmation handler: it stops JPush if still running, broadcasts the "close" action,
 * opens LoginActivity, clears stored user data and the isLogin flag, then finishes the settings
 * activity.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

class LogoutClickListener implements DialogInterface.OnClickListener {
    private final SettingCenterActivity activity;

    LogoutClickListener(SettingCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MyLoger.i("SettingCenterFragment", "退出");
        // 停止jpush推送
        if (!JPushInterface.isPushStopped(activity.context)) {
            JPushInterface.stopPush(activity.context);
        }

        Intent intent = new Intent();
        intent.setAction("close");
        // Every receiver registered for the "close" action gets this broadcast;
        // SettingCenterFinishReceiver finishes its activity on any broadcast it receives.
        activity.sendBroadcast(intent);

        // 回到登录页面
        activity.startActivity(new Intent(activity.context, LoginActivity.class));
        UserSettings session = new UserSettings(activity.context);
        session.clearUserData();
        SpUtils.putBoolean(activity.context, "isLogin", false);
        activity.finish();
    }
}
