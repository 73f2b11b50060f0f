/*
 * Loads VIP center data. The reply is parsed into the fragment's vipCenterInfo; status 200 sends
 * message 0 to the fragment's handler and 40001 starts a login through NewLoginUtils. Any other
 * status, or a network failure, sends message 1.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.VIPCenterInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class VipInfoCallback extends RequestCallBack<String> {
	@Override
	public void onFailure(HttpException error, String msg) {
		System.out.println ( "error" );
		fragment.handler.sendEmptyMessage ( 1 );
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> jsonMessage) {
		String strs = jsonMessage.result;
		MyLoger.i ( "VIPCenterFragment", "ok:" + strs );
		// vipCenterInfo is assigned before any message is sent, because the handler reads it when
		// logging and binding.
		fragment.vipCenterInfo = fragment.gson.fromJson ( strs, VIPCenterInfo.class );
		if ("200".equals ( fragment.vipCenterInfo.status )) {
			fragment.handler.sendEmptyMessage ( 0 );
		} else if ("40001".equals ( fragment.vipCenterInfo.status )) {
			NewLoginUtils.login ( fragment.hostActivity );
		} else {
			fragment.handler.sendEmptyMessage ( 1 );
		}
	}
	
	final VIPCenterFragment fragment;
	VipInfoCallback(VIPCenterFragment fm) {
		super ();
		fragment = fm;
	}
}
