/*
 * Request callback that only logs the msg and status fields of the server reply. Failures and
 * empty bodies are ignored.
 */
package com.dortanor.supeitong;

import android.text.TextUtils;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只记录服务器返回结果的请求回调
 * 
 */
class LogResponseCallback extends RequestCallBack<String> {

	/**
	 * Handler
	 */
	final MainActivity.LocationHandler parent;

	/**
	 * 构造方法
	 * 
	 * @param handler Handler
	 */
	LogResponseCallback(MainActivity.LocationHandler handler) {
		this.parent = handler;
	}

	/**
	 * Failure is silent, so the sender gets no sign the request was lost.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {

	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;

		// TextUtils.isEmpty is true for null or "", so neither is parsed.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String msg = (String) jsonObj.get("msg");
				int status = jsonObj.getInt("status");
				MyLoger.i("MainActivity服务", "msg:" + msg + "status:" + status);
			} catch (JSONException e) {
				// A body that is not JSON or lacks msg or status is only printed, and nothing else
				// is affected.
				e.printStackTrace();
			}
		}
	}
}
