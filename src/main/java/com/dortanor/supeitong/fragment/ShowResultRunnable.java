/*
 * Runs after an agreement list request returns. It always stops and hides the loading image, then
 * hands a non-empty response body to handleListResponse; an empty or null body only hides the
 * loading image.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;
import android.view.View;

class ShowResultRunnable implements Runnable {
	
	@Override
	public void run() {
		callback.fragment.loadingImage.clearAnimation ();
		callback.fragment.loadingImage.setVisibility ( View.GONE );
		if (!TextUtils.isEmpty ( (String)response.result )) {
			callback.fragment.handleListResponse ( (String)response.result );
		}
	}
	
	final AgreementCallback callback;
	private final ResponseInfo response;
	ShowResultRunnable(AgreementCallback cb, ResponseInfo res) {
		super ();
		response = res;
		callback = cb;
	}
}
