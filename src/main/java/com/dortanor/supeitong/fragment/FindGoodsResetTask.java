/*
 * Shows the no-signal state after a failed goods search: the list is hidden, the loading animation
 * stopped and hidden, and the no-signal layout shown.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class FindGoodsResetTask implements Runnable {

	final FindGoodsCallback callback;



	FindGoodsResetTask(FindGoodsCallback findgoodscallback) {
		callback = findgoodscallback;
	}

	public void run() {
		// A failed load-more resets page to 1; a failed refresh leaves page as it was.
		if (callback.fragment.isLoadingMore)
			callback.fragment.page = 1;
		callback.fragment.listView.setVisibility(View.GONE);
		callback.fragment.loadingView.clearAnimation();
		callback.fragment.loadingView.setVisibility(View.GONE);
		callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
	}
}
