/*
 * Completes registration: it dismisses the given alert dialog, opens MainActivity, and finishes
 * the registration screen so back navigation does not return to it.
 */
package com.dortanor.supeitong;

import android.app.AlertDialog;
import android.content.Intent;

/**
 * 
 * 自定义的跳转runnnable
 * 
 */
class ToMainRunnable implements Runnable {
    final UserRegActivity activity;
    private final AlertDialog dialog;

    ToMainRunnable(UserRegActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();// 2关闭提示信息框
        Intent i = new Intent(activity, MainActivity.class);
        activity.startActivity(i);// 3跳转到主界面
        activity.finish();// 4结束本界面，用户修改资料界面
    }
}
