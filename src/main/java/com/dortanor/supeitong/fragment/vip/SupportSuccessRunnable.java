/*
 * Delayed success step of the support list load; the raw response text goes to
 * handleSupportResponse first, and then the loading view is stopped and hidden.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

class SupportSuccessRunnable implements Runnable {

	final SupportLoadCallback parent;
	private final ResponseInfo result;

	SupportSuccessRunnable(SupportLoadCallback parent, ResponseInfo result) {
		this.parent = parent;
		this.result = result;
	}

	public void run() {
		parent.fragment.handleSupportResponse((String) result.result);
		parent.fragment.loadingView.clearAnimation();
		parent.fragment.loadingView.setVisibility(View.GONE);
	}
}
