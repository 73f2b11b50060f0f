package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import response.ResponseData;

class GarageSuccessRunnable implements Runnable {
	final GarageRequestCallback callback;
	private final ResponseData response;

	GarageSuccessRunnable(GarageRequestCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		// The result goes to handleGarages before the spinner hides, with no empty check first.
		callback.activity.handleGarages((String) response.result);
		callback.activity.loadingView.clearAnimation();
		callback.activity.loadingView.setVisibility(View.GONE);
	}
}
