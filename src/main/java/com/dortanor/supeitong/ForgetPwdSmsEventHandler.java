/*
 * Bridges SMS SDK callbacks to the activity's handler: event, result and data go into arg1, arg2
 * and obj of a new Message whose what stays 0, so ForgetPwdHandler2 takes its SMS branch on its
 * own thread.
 */
package com.dortanor.supeitong;

import android.os.Message;

import cn.smssdk.EventHandler;

class ForgetPwdSmsEventHandler extends EventHandler {
    private final SettingCenterForgetPwdActivity activity;

    ForgetPwdSmsEventHandler(SettingCenterForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterEvent(int event, int result, Object data) {
        Message msg = new Message();
        msg.arg1 = event;
        msg.arg2 = result;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }
}
