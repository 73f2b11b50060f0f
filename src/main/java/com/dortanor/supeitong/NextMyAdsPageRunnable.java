/*
 * Requests the next page of the user's ads, marking the load as load-more, hiding the info text
 * and ending the refresh state.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 下一页广告的线程
 * 
 */
class NextMyAdsPageRunnable implements Runnable {
	/**
	 * 持有的activity
	 */
	final MyAdsActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity MyAdsActivity
	 */
	NextMyAdsPageRunnable(MyAdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isUpdating = false;
		activity.isLoadingMore = true;
		activity.page++;

		// With no ads loaded, the load restarts at page 1. For example, page 1 moves to 2 and is
		// set back to 1.
		if (activity.ads.size() == 0) {
			activity.page = 1;
		}

		activity.tvInfo.setVisibility(View.GONE);
		activity.loadAds(activity.page + "", null);
		activity.finishRefresh();
	}
}
