package com.dortanor.supeitong.fragment;

import http.ResponseData;

class CarShowTask implements Runnable {

	private final ResponseData responseInfo;
	final CarRequestCallback callback;

	CarShowTask(CarRequestCallback carRequestCallback,
			ResponseData responseinfo) {
		callback = carRequestCallback;
		responseInfo = responseinfo;
	}

	public void run() {
		callback.fragment.parseSearchResult((String) responseInfo.result);
		callback.fragment.loadingView.clearAnimation();
		// 8 is View.GONE. The loading view is hidden only after the result has been parsed.
		callback.fragment.loadingView.setVisibility(8);

	}
}
