/*
 * Finishes the activity passed to its constructor on any broadcast it receives, without reading
 * the intent's action or extras.
 */
package com.dortanor.supeitong.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到"close"广播时关闭注册它的界面(例如修改密码后退出登录)。
 */
public class CloseActivityReceiver extends BroadcastReceiver {

	private final Activity activity;

	public CloseActivityReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
