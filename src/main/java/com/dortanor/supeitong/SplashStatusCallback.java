/*
 * Login-status callback for the splash screen: status "200" opens MainActivity, any other value,
 * including null, opens LoginActivity, and both paths finish the splash activity so back does not
 * return to it.
 */
package com.dortanor.supeitong;

import android.content.Intent;

import com.dortanor.supeitong.utils.MyLoger;

import login.LoginCallback;

class SplashStatusCallback implements LoginCallback {
    private final SplashActivity activity;

    SplashStatusCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String status) {
        MyLoger.i("SplashActivity", "status" + status);
        // Calling equals on the literal keeps a null status from throwing.
        if ("200".equals(status)) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        } else {
            // 连接失败或其他状态:进入登录界面
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }
}
