/*
 * Result callback for JPush alias calls made from the login screen. Code 0 only logs success. Code
 * 6002, which the log treats as a timeout, queues message 1001 with the alias on aliasHandler one
 * minute later when JPushUtil reports a connection, so JPushAliasHandler sets it again. Any other
 * code is logged as an error without a retry.
 */
package com.dortanor.supeitong;

import cn.jpush.android.api.TagAliasCallback;

import com.dortanor.supeitong.utils.JPushUtil;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.Set;

class JPushAliasCallback implements TagAliasCallback {
    JPushAliasCallback(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            case 0:
                MyLoger.i("LoginActivity", "Set tag and alias success");
                break;
            case 6002:
                MyLoger.i("LoginActivity", "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (JPushUtil.isConnected(activity.getApplicationContext())) {
                    activity.aliasHandler.sendMessageDelayed(activity.aliasHandler.obtainMessage(1001, alias), 1000 * 60);
                } else {
                    MyLoger.i("LoginActivity", "No network");
                }
                break;
            default:
                MyLoger.e("LoginActivity", "Failed with errorCode = " + code);
        }
    }
}
