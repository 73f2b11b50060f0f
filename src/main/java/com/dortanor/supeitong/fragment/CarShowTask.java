/*
 * Applies a received response to the fragment reached through the callback: it parses the body
 * first, then clears and hides the loading view.
 */
package com.dortanor.supeitong.fragment;



import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
class CarShowTask implements Runnable {

	private final ResponseInfo responseInfo;
	final CarRequestCallback callback;

	CarShowTask(CarRequestCallback carRequestCallback,
			ResponseInfo responseinfo) {
		callback = carRequestCallback;
		responseInfo = responseinfo;
	}

	public void run() {
		// ResponseInfo is held as a raw type, so result has to be cast back to String.
		callback.fragment.parseResponse((String) responseInfo.result);
		callback.fragment.loadingView.clearAnimation();
		callback.fragment.loadingView.setVisibility(View.GONE);

	}
}
