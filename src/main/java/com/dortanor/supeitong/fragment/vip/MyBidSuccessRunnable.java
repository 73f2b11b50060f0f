/*
 * Posted half a second after a successful bid-list request, it passes the body to the fragment's
 * handleResponse and then stops and hides the loading image.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;


class MyBidSuccessRunnable implements Runnable {
	final MyBidRequestCallback callback;
	private final ResponseInfo response;

	MyBidSuccessRunnable(MyBidRequestCallback callback, ResponseInfo response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		callback.fragment.handleResponse((String) response.result);
		callback.fragment.loadingImage.clearAnimation();
		callback.fragment.loadingImage.setVisibility(View.GONE);
	}
}
