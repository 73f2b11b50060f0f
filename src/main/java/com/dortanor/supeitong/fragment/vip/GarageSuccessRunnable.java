/*
 * Posted after a successful garage-list request, it hands the raw body to the activity's
 * handleGarages and then stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;


class GarageSuccessRunnable implements Runnable {
	final GarageRequestCallback callback;
	private final ResponseInfo response;

	GarageSuccessRunnable(GarageRequestCallback callback, ResponseInfo response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		callback.activity.handleGarages((String) response.result);
		callback.activity.loadingView.clearAnimation();
		callback.activity.loadingView.setVisibility(View.GONE);
	}
}
