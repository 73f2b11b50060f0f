/*
 * Posted one second after a successful expense-record request, it stops and hides the loading view
 * and passes the body to the fragment's handleResponse.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;
import android.view.View;


class ExpenseRecoderSuccessRunnable implements Runnable {
	final ExpenseRecoderRequestCallback callback;
	private final ResponseInfo response;

	ExpenseRecoderSuccessRunnable(ExpenseRecoderRequestCallback callback, ResponseInfo response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		callback.fragment.loadingView.clearAnimation();
		callback.fragment.loadingView.setVisibility(View.GONE);
		// A null or empty body skips handleResponse and leaves the list as it was.
		if (!TextUtils.isEmpty((CharSequence) response.result)) {
			callback.fragment.handleResponse((String) response.result);
		}

	}
}
