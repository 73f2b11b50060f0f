/*
 * Places a call to a number fixed at construction when the dialog button is clicked, using the
 * activity to start the call intent.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话点击监听器
 * 
 */
class DialPhoneListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的activity
	 */
	final LogisticsProfilesActivity activity;
	
	/**
	 * 电话号码
	 */
	private final String phoneNumber;

	/**
	 * 构造方法
	 * 
	 * @param activity 所持活动
	 * @param phoneNumber 电话号码
	 */
	DialPhoneListener(LogisticsProfilesActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	/**
	 * 点击电话
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The number is joined to "tel:" without checks. A null number gives "tel:null", and
		// ACTION_CALL needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}
}
