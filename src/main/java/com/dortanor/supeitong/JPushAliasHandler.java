/*
 * Main-thread handler that runs the delayed JPush retries queued by the two callbacks. Message
 * 1001 sets the alias from msg.obj with tags left null, and 1002 sets the tag set from msg.obj
 * with the alias left null. Each call passes one of the activity's callbacks, which can queue
 * another retry, so retries repeat for as long as timeouts continue.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.dortanor.supeitong.utils.MyLoger;

import java.util.Set;

class JPushAliasHandler extends Handler {
    JPushAliasHandler(LoginActivity activity) {
        this.activity = activity;
    }

    final LoginActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 设置别名
            case 1001:
                MyLoger.i("LoginActivity", "Set alias in handler.");
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), (String) msg.obj, null, activity.tagsCallback);
                break;
            // 设置标签
            case 1002:
                MyLoger.i("LoginActivity", "Set tags in handler.");
                // This unchecked cast relies on every 1002 message carrying a Set<String>, as
                // JPushTagsCallback sends.
                JPushInterface.setAliasAndTags(activity.getApplicationContext(), null, (Set<String>) msg.obj, activity.aliasCallback);
                break;
            default:
                MyLoger.i("LoginActivity", "Unhandled msg - " + msg.what);
        }
    }
}
