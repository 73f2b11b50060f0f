/*
 * Runs after a successful source load: it passes the response text to showSources, then stops and
 * hides the loading animation.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

class LoadSuccessRunnable implements Runnable {
	@Override
	public void run() {
		// The cast is needed because the ResponseInfo is held without its type argument.
		callback.fragment.showSources ( (String)response.result );
		callback.fragment.loadingView.clearAnimation ();
		callback.fragment.loadingView.setVisibility ( View.GONE );
	}
	
	final SourceLoadCallback callback;
	private final ResponseInfo response;
	LoadSuccessRunnable(SourceLoadCallback pCallback, ResponseInfo res) {
		super ();
		response = res;
		callback = pCallback;
	}
}
