/*
 * Handles the server reply to the collect request sent by CollectRequestListener. It always closes
 * the activity's loadFast indicator first, then reads status from the JSON body. Status 200 flips
 * the activity's collected flag and the collect view's selected state. Status 40001 logs in again,
 * and a bad status shows a failure toast.
 */
package com.dortanor.supeitong;

import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收藏的回调
 * 
 */
class CollectCallback extends RequestCallBack<String> {

	/**
	 * 持有的点击监听器
	 */
	final CollectRequestListener clickListener;

	/**
	 * 构造方法
	 * 
	 * @param clickListener 点击监听器
	 */
	CollectCallback(CollectRequestListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A network failure leaves the collected flag and view as they were.
		clickListener.activity.loadFast.endLoad();
		Toast.makeText(clickListener.activity, "操作失败", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> response) {
		// The indicator is closed before parsing, so it also closes when the body is not valid
		// JSON.
		clickListener.activity.loadFast.endLoad();

		try {
			JSONObject result = new JSONObject(response.result);
			String msg = (String) result.get("msg");
			int status = result.getInt("status");
			MyLoger.i("LogisticsProfilesActivity", "msg:" + msg + ",status:" + status);

			if (status == 200) {
				// The flag is flipped rather than set, so it tracks the state only if each 200
				// reply matches exactly one toggle on the server.
				if (clickListener.activity.collected == true) {
					clickListener.activity.collected = false;
				} else {
					clickListener.activity.collected = true;
				}

				clickListener.activity.collectView.setSelected(clickListener.activity.collected);

			} else if (status == 40001) {

				// After a new login, LoginRetryCallback shows the collect dialog again, so the
				// user has to confirm once more.
				clickListener.activity.loginUtils.login(new LoginRetryCallback(this));
			} else {

				Toast.makeText(clickListener.activity, "操作失败", Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
