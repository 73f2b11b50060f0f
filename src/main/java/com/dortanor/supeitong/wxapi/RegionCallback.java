/*
 * Fills the activity's localIp field from a region lookup reply. On success the value is read from
 * the JSON "data" object. On failure it is built from the current Wi-Fi connection's address
 * through the activity's formatIpAddress.
 */
package com.dortanor.supeitong.wxapi;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.net.wifi.WifiInfo;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class RegionCallback extends RequestCallBack<String> {

	final WXPayEntryActivity activity;

	RegionCallback(WXPayEntryActivity wxPayEntryActivity) {
		activity = wxPayEntryActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		MyLoger.e("PayMoneyFragment","");
		// Fall back to the local Wi-Fi address when the lookup fails
		WifiInfo wifiinfo = activity.wifiManager.getConnectionInfo();
		// getIpAddress gives the IPv4 address packed into an int, so it must go through
		// formatIpAddress before being stored as text.
		int ipAddress = wifiinfo.getIpAddress();
		activity.localIp = activity.formatIpAddress(ipAddress);
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(response.result);
			// A missing "data" object or key throws JSONException, which is caught, so localIp
			// keeps the value it had before.
			JSONObject jsonObject = obj.getJSONObject("data");
			String region = jsonObject.getString("region");
			activity.localIp = jsonObject.getString("");
			MyLoger.i("PayMoneyFragment","" + activity.localIp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
};
