/*
 * Receives the outcome of a VIP info load. Message what 0 logs the fragment's vipCenterInfo and
 * binds it through bindVipData, what 1 only logs it, and every code is then passed to the base
 * handler.
 */
package com.dortanor.supeitong.fragment;

import android.os.Handler;
import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;

class VipCenterHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			MyLoger.i ( "VIPCenterFragment", "连接成功" + String.valueOf ( fragment.vipCenterInfo ) );
			fragment.bindVipData ();
			break;
		case 1:
			MyLoger.i ( "VIPCenterFragment", "连接失败" + String.valueOf ( fragment.vipCenterInfo ) );
			break;
		}
		super.handleMessage ( msg );
	}

	final VIPCenterFragment fragment;
	VipCenterHandler(VIPCenterFragment fm) {
		super ();
		fragment = fm;
	}
}
