/*
 * Handles the cancel-collect dialog button by logging, starting the activity's loading dialog and
 * asking the activity to toggle the collect state.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 取消收藏的监听器
 * 
 */
class CancelCollectListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的activity
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            活动
	 */
	CancelCollectListener(MateDetailActivitry activity) {
		this.activity = activity;
	}

	/**
	 * 点击取消收藏
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyLoger.i("MateDetailActivitry", "取消收藏");
		activity.loadingDialog.startLoad();
		// The loading dialog is started first so it covers the request; toggleCollect gets true
		// here, while ConfirmCollectListener passes false.
		activity.toggleCollect(true);
	}

}
