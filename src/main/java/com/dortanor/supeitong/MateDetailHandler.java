package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 员工详情界面的Handler
 * 
 */
class MateDetailHandler extends Handler {

	/**
	 * 持有的活动
	 */
	final MateDetailActivitry activity;

	MateDetailHandler(MateDetailActivitry activity) {
		this.activity = activity;
	}

	/**
	 * 处理消息的方法
	 */
	@Override
	public void handleMessage(Message msg) {
		// what 0 is failure and 1 is success; other values are ignored. Loading ends in both cases
		// when loadingDialog exists.
		switch ((msg.what)) {
		case 0:
			Toast.makeText(activity.context, "操作失败", Toast.LENGTH_LONG).show();

			if (activity.loadingDialog != null) {
				activity.loadingDialog.endLoad();
			}

			break;

		case 1:

			if (activity.loadingDialog != null) {
				activity.loadingDialog.endLoad();
			}

			// The icon shows the Boolean in obj (true: now collected); a null obj throws on unboxing.
			if ((Boolean) msg.obj) {

				activity.collectIcon.setSelected(true);

			} else {

				activity.collectIcon.setSelected(false);
			}

			break;
		}
	}
}
