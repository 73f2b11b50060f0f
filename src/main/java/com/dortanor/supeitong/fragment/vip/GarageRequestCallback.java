/*
 * Delays both outcomes of the garage-list request on the activity's handler: a failure reaches
 * GarageFailRunnable after 500 ms, and a reply reaches GarageSuccessRunnable after 1000 ms.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class GarageRequestCallback extends RequestCallBack<String> {
	final GarageActivity activity;

	GarageRequestCallback(GarageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.handler.postDelayed(new GarageFailRunnable(this), 500);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.handler.postDelayed(new GarageSuccessRunnable(this, responseInfo), 1000);
	}
}
