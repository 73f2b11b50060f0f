/*
 * Turns the reply to a collect toggle into a Message for the activity's loadHandler. It sets what
 * to 1 on status 200 and to 0 on any failure, then delivers the message one second later. Only
 * what is set here; whatever the caller put in the message is passed on unchanged.
 */
package com.dortanor.supeitong;

import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏结果的回调
 * 
 */
class CollectResultCallback extends RequestCallBack<String> {

	/**
	 * 持有的activity
	 */
	final MateDetailActivitry activity;

	/**
	 * 消息对象
	 */
	private final Message msg;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            活动
	 * @param msg
	 *            消息对象
	 */
	CollectResultCallback(MateDetailActivitry activity, Message msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void onFailure(HttpException error, String errorMsg) {
		// Network failure takes the same delayed path as a bad status.
		msg.what = 0;
		activity.loadHandler.sendMessageDelayed(msg,1000);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		try {
			JSONObject result = new JSONObject(response.result);
			String showMsg = (String) result.get("msg");
			int status = result.getInt("status");
			MyLoger.i("MateDetailActivitry", "msg:" + showMsg + ",status:" + status);

			// Only 200 counts as success; for example, a 40001 reply gives what 0.
			if (status == 200) {
				msg.what = 1;
			} else {
				msg.what = 0;
			}
		} catch (JSONException e) {
			// A body that is not valid JSON is treated as a failure, so the handler still receives
			// a message and can close its loading dialog.
			msg.what = 0;
			e.printStackTrace();
		}

		// The message is sent once on every success path, one second after the reply.
		activity.loadHandler.sendMessageDelayed(msg,1000);

	}
}
