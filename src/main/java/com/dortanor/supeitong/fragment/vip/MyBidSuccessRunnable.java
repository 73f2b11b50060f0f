package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import response.ResponseData;

class MyBidSuccessRunnable implements Runnable {
	final MyBidRequestCallback callback;
	private final ResponseData response;

	MyBidSuccessRunnable(MyBidRequestCallback callback, ResponseData response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		// handleResponse runs first; the loading image stops and hides only after it returns.
		callback.fragment.handleResponse((String) response.result);
		callback.fragment.loadingImage.clearAnimation();
		callback.fragment.loadingImage.setVisibility(View.GONE);
	}
}
