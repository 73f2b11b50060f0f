/*
 * Runs one second after a failed record request and replaces the list and the loading spinner with
 * the no-signal layout.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class ExpenseRecoderFailRunnable implements Runnable {
	final ExpenseRecoderRequestCallback callback;

	ExpenseRecoderFailRunnable(ExpenseRecoderRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.fragment.isLoadingMore) {
			// A failed load-more resets page to 1.
			callback.fragment.page = 1;
		}
		callback.fragment.listView.setVisibility(View.GONE);
		callback.fragment.loadingView.clearAnimation();
		callback.fragment.loadingView.setVisibility(View.GONE);
		callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
	}
}
