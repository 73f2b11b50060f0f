/*
 * Requests the next page of comments on the detail screen, marking the load as load-more, hiding
 * the empty view and ending the refresh state.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 下一页的方法
 * 
 */
class NextPageRunnable implements Runnable {

	/**
	 * activity持有
	 */
	final MateDetailActivitry activity;

	/**
	 * 构造方法
	 * 
	 * @param activity 详情页
	 */
	NextPageRunnable(MateDetailActivitry activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isUpdating = false;
		activity.isLoadingMore = true;
		activity.page = activity.page + 1;

		// If no comments are loaded yet, the load starts at page 1. For example, page 1 moves to 2
		// and is set back to 1.
		if (activity.comments.size() == 0) {
			activity.page = 1;
		}

		activity.emptyView.setVisibility(View.GONE);
		activity.loadComments(activity.page + "", null);
		activity.onLoadComplete();
	}
}
