/*
 * Runs through the source fragment's handler after a failed source load. It stops and hides the
 * loading animation and shows the info button in its place.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class LoadFailureRunnable implements Runnable {
	@Override
	public void run() {
		System.out.println ( "error" );
		callback.fragment.loadingView.clearAnimation ();
		callback.fragment.loadingView.setVisibility ( View.GONE );
		callback.fragment.infoButton.setVisibility ( View.VISIBLE );
	}
	
	final SourceLoadCallback callback;
	LoadFailureRunnable(SourceLoadCallback cb) {
		super ();
		callback = cb;
	}
}
