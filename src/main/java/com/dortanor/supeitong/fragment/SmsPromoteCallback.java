/*
 * Handles the reply to an SMS promotion request. It logs the raw body, parses it as JSON and reads
 * msg and status. A long toast is shown when status is 200, and both values are logged.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.content.Context;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class SmsPromoteCallback extends RequestCallBack<String> {
	@Override
	public void onFailure(HttpException error, String msg) {
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> res) {
		try {
			int status;
			JSONObject json;
			String msg;
			MyLoger.i ( "MakeMoneyFragment", res.result );
			json = new JSONObject ( res.result );
			// A body that is not JSON, or one missing the msg or status key, throws JSONException;
			// that exception is printed and the toast is skipped. getInt also accepts a numeric
			// string such as "200".
			msg = (String)json.get ( "msg" );
			status = json.getInt ( "status" );
			if (200 == status) {
				Toast.makeText ( mContext, "7天之内对方注册即表明您推广成功", Toast.LENGTH_LONG ).show ();
			}
			MyLoger.i ( "MakeMoneyFragment", "短信推广        msg:" + msg + "status:" + status );
		} catch (JSONException e) {
			e.printStackTrace ();
		}
	}
	
	private final Context mContext;
	final MakeMoneyFragment.mServiceReceiver receiver;
	SmsPromoteCallback(MakeMoneyFragment.mServiceReceiver serviceReceiver, Context pContext) {
		super ();
		receiver = serviceReceiver;
		mContext = pContext;
	}
}
