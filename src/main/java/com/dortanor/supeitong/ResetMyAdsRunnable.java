/*
 * Reloads the ads list from the first page, marking the load as refresh, hiding the info text and
 * ending the refresh state.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 重置广告页码
 * 
 */
class ResetMyAdsRunnable implements Runnable {
	/**
	 * 持有的activity
	 */
	final MyAdsActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity MyAdsActivity
	 */
	ResetMyAdsRunnable(MyAdsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.page = 1;
		activity.isUpdating = true;
		activity.isLoadingMore = false;
		activity.tvInfo.setVisibility(View.GONE);
		// Null arguments are passed instead of "1"; how loadAds handles them decides which page is
		// fetched.
		activity.loadAds(null, null);
		activity.finishRefresh();
	}
}
