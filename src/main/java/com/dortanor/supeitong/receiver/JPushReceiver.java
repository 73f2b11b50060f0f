/*
 * Reads the title, message and extras of a custom push message and parses the extras as JSON when
 * they are present. It then sends one of two MainActivity broadcasts, chosen by whether the JSON
 * has an is_status key. The new-message branch also raises the application flag and sends
 * VIPCenterFragment's notice action.
 */
package com.dortanor.supeitong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.dortanor.supeitong.MainActivity;
import com.dortanor.supeitong.SupeitongApplication;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.JPushUtil;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * 极光推送的自定义消息,转成MainActivity.MessageReceiver接收的广播。
 * 附加字段(JSON)里有is_status的是接单状态的推送:AGREEMENT_ACTION,带is_status和num;
 * 其他的是新消息:记下有新消息,发MESSAGE_ACTION,带标题、内容,审核结果is_perfect放在extras里,
 * 并通知会员中心的铃铛。
 */
public class JPushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 清单里只为自定义消息(ACTION_MESSAGE_RECEIVED)注册
		String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		MyLoger.i(TAG, "收到自定义消息:" + message + ",extras:" + extras);
		// Stays null when the extras are empty or not valid JSON, and such messages then take the
		// new-message branch.
		JSONObject extraJson = null;
		if (!JPushUtil.isEmpty(extras)) {
			try {
				extraJson = new JSONObject(extras);
			} catch (JSONException e) {
				MyLoger.i(TAG, "extras不是JSON:" + extras);
			}
		}
		if (extraJson != null && extraJson.has("is_status")) {
			// 接单状态
			Intent agreementIntent = new Intent(MainActivity.AGREEMENT_ACTION);
			agreementIntent.putExtra("is_status", extraJson.optString("is_status"));
			// optString gives an empty string when a key is missing, so this broadcast always
			// carries both extras.
			agreementIntent.putExtra("num", extraJson.optString("num"));
			context.sendBroadcast(agreementIntent);
		} else {
			// 新消息
			((SupeitongApplication) context.getApplicationContext()).setHasNewMessage(true);
			Intent messageIntent = new Intent(MainActivity.MESSAGE_ACTION);
			messageIntent.putExtra(MainActivity.TITLE_KEY, title);
			messageIntent.putExtra(MainActivity.MESSAGE_KEY, message);
			// When the extras parsed as JSON, only is_perfect is forwarded, and it is empty if
			// absent. When they didn't parse, the raw extras string is passed through unchanged.
			messageIntent.putExtra(MainActivity.EXTRAS_KEY,
					extraJson != null ? extraJson.optString("is_perfect") : extras);
			context.sendBroadcast(messageIntent);
			// 会员中心的铃铛显示新消息
			context.sendBroadcast(new Intent(VIPCenterFragment.noticeReceivedAction));
		}
	}
}
