/*
 * Routes the guide screen on the login status string: "200" opens MainActivity, and anything else,
 * including null, opens LoginActivity. In both cases the guide activity finishes, so back does not
 * return to it.
 */
package com.dortanor.supeitong;

import android.content.Intent;

import com.dortanor.supeitong.utils.MyLoger;

import login.LoginCallback;

class GuideStatusCallback implements LoginCallback {

    GuideStatusCallback(GuideActivity activity) {
        this.activity = activity;
    }

    final GuideActivity activity;

    @Override
    public void onResult(String result) {
        MyLoger.i("GuideActivity", "status" + result);
        if ("200".equals(result)) {
            Intent intent = new Intent(activity.context, MainActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // 连接失败或其他状态:进入登录界面
            activity.startActivity(new Intent(activity.context, LoginActivity.class));
            activity.finish();
        }
    }
}
