/*
 * Handles each delivery of the scheduled broadcast by logging it and passing the receiver's
 * context to NewLoginUtils.login. The receiver keeps no state between broadcasts.
 */
package com.dortanor.supeitong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;

/**
 * 定时的"token"广播(MainActivity.scheduleAlarm,每小时一次):重新登录,刷新保存的token。
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "AlarmReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 清单里只为"token"广播注册
		MyLoger.i(TAG, "刷新token");
		NewLoginUtils.login(context);
	}
}
