package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallback;
import response.ResponseData;

class GarageRequestCallback extends RequestCallback<String> {
	final GarageActivity activity;

	GarageRequestCallback(GarageActivity activity) {
		this.activity = activity;
	}

	/**
	 * Failure hides the spinner after 500 ms; success handles the reply after 1000 ms.
	 */
	@Override
	public void onFailure(HttpException exception, String arg1) {
		activity.handler.postDelayed(new GarageFailRunnable(this), 500);
	}

	@Override
	public void onSuccess(ResponseData<String> responseInfo) {
		activity.handler.postDelayed(new GarageSuccessRunnable(this, responseInfo), 1000);
	}
}
