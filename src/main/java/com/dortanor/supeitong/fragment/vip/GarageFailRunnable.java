/*
 * Runs half a second after a failed garage-list request and only stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class GarageFailRunnable implements Runnable {
	final GarageRequestCallback callback;

	GarageFailRunnable(GarageRequestCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.loadingView.clearAnimation();
		callback.activity.loadingView.setVisibility(View.GONE);
	}
}
