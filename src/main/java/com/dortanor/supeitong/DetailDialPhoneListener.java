/*
 * Places a call to the activity's phone field when the dialog button is clicked.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 点击电话的监听器
 * 
 */
class DetailDialPhoneListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的活动
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造器
	 * 
	 * @param activity
	 *            活动
	 */
	DetailDialPhoneListener(MateDetailActivitry activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyLoger.i("MateDetailActivitry", "条目点击拨打的电话是：" + activity.phone);
		// The number is read from the activity at click time, not at construction. ACTION_CALL
		// dials at once instead of opening the dialer, and Android lets it run only if the app
		// holds the CALL_PHONE permission.
		Intent intent = new Intent(
				Intent.ACTION_CALL, Uri.parse("tel:"
						+ activity.phone));
		activity.startActivity(intent);
	}
}
