/*
 * Handles the server reply to a prepay request for WXPayEntryActivity. A failed request shows a
 * short toast. A successful one is parsed as JSON, and status 200 passes the returned prepayid to
 * the activity's signOrderInfo.
 */
package com.dortanor.supeitong.wxapi;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class PrepayCallback extends RequestCallBack<String>{

	
	final WXPayEntryActivity activity;

	PrepayCallback(WXPayEntryActivity wxPayEntryActivity) {
		activity = wxPayEntryActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		Toast.makeText(activity, "\u6682\u65e0\u6cd5\u652f\u4ed8,\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		MyLoger.i("PayMoneyFragment","json:" + response.result);
		try {
			JSONObject obj = new JSONObject(response.result);
			// getInt throws JSONException if "status" is missing or not numeric; the catch then
			// leaves the activity untouched, as do statuses other than 200.
			int state = obj.getInt("status");
			if (state == 200) {
				String prepayid = obj.getString("prepayid");
				MyLoger.i("PayMoneyFragment","" + prepayid);
				activity.signOrderInfo(prepayid);
			} else if (state == 201) {
				MyLoger.i("PayMoneyFragment","");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
