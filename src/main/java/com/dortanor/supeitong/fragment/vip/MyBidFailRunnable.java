/*
 * Runs half a second after a failed bid-list request and replaces the list and the loading image
 * with the no-signal layout.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class MyBidFailRunnable implements Runnable {
	final MyBidRequestCallback callback;

	MyBidFailRunnable(MyBidRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.fragment.isLoadingMore) {
			// A failed load-more falls back to page 1.
			callback.fragment.page = 1;
		}
		callback.fragment.listView.setVisibility(View.GONE);
		callback.fragment.loadingImage.clearAnimation();
		callback.fragment.loadingImage.setVisibility(View.GONE);
		callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
	}
}
