/*
 * Tag counterpart to JPushAliasCallback: code 0 logs success, and code 6002, logged as a timeout,
 * queues message 1002 with the returned tag set on aliasHandler after a minute, but only when
 * JPushUtil reports a connection. Other codes are logged as errors. Both callbacks share one
 * handler, so only the message code keeps their retries apart.
 */
package com.dortanor.supeitong;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import com.dortanor.supeitong.utils.JPushUtil;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.Set;

class JPushTagsCallback implements TagAliasCallback {
    JPushTagsCallback(LoginActivity activity) {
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
                Log.i("LoginActivity", "Failed to set alias and tags due to timeout. Try again after 60s.");
                if (JPushUtil.isConnected(activity.getApplicationContext())) {
                    // 1000 * 60 is 60,000 ms, the one minute named in the log line above.
                    activity.aliasHandler.sendMessageDelayed(activity.aliasHandler.obtainMessage(1002, tags), 1000 * 60);
                } else {
                    MyLoger.i("LoginActivity", "No network");
                }
                break;
            default:
                MyLoger.e("LoginActivity", "Failed with errorCode = " + code);
        }
    }
}
