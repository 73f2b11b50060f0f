/*
 * Runs after a failed agreement operation request. It logs the message, then hides the list and
 * the loading image and shows the no-signal layout on the fragment it reaches through the
 * callback.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

import com.dortanor.supeitong.utils.MyLoger;

class AgreementFailureRunnable implements Runnable {
	@Override
	public void run() {
		MyLoger.i ( "AgreementFragment", message );
		// A failure during load-more resets the page counter to 1.
		if (callback.fragment.isLoadingMore) {
			callback.fragment.page = 1;
		}
		callback.fragment.listView.setVisibility ( View.GONE );
		callback.fragment.loadingImage.clearAnimation ();
		callback.fragment.loadingImage.setVisibility ( View.GONE );
		callback.fragment.noSignalLayout.setVisibility ( View.VISIBLE );
	}

	final AgreementOperateCallback callback;
	private final String message;
	AgreementFailureRunnable(AgreementOperateCallback cl, String msg) {
		super ();
		callback = cl;
		message = msg;
	}
}
