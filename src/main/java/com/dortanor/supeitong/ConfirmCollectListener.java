/*
 * Handles the confirm-collect dialog button by logging, starting the loading dialog and calling
 * the activity's toggleCollect.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 确定收藏的监听器
 * 
 */
class ConfirmCollectListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的活动
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 *            活动
	 */
	ConfirmCollectListener(MateDetailActivitry activity) {
		this.activity = activity;
	}

	/**
	 * 点击确定收藏
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyLoger.i("MateDetailActivitry", "确定收藏");
		activity.loadingDialog.startLoad();
		// Passes false, while CancelCollectListener passes true for the opposite action.
		activity.toggleCollect(false);
	}
}
