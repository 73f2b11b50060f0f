/*
 * Reloads the comments from page 1, marking the load as refresh, hiding the empty view and ending
 * the refresh state.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 重置页数的线程方法
 * 
 */
class ResetPageRunnable implements Runnable {

	/**
	 * 持有的activity
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity 员工详情页
	 */
	ResetPageRunnable(MateDetailActivitry activity) {
		this.activity = activity;
	}

	/**
	 * 运行的方法
	 */
	@Override
	public void run() {
		activity.page = 1;

		if (activity.comments.size() == 0) {
			activity.page = 1;
		}
		activity.isUpdating = true;
		activity.isLoadingMore = false;
		activity.emptyView.setVisibility(View.GONE);

		// The page was set to 1 above, so this always requests "1" with a null second argument.
		activity.loadComments(activity.page + "", null);

		activity.onLoadComplete();
	}
}
