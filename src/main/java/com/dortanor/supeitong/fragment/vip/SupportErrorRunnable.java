/*
 * Delayed failure step of the support list load; it shows the no-signal layout, stops and hides
 * the loading view, and hides both the list and infoButton.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class SupportErrorRunnable implements Runnable {

	final SupportLoadCallback parent;

	SupportErrorRunnable(SupportLoadCallback parent) {
		this.parent = parent;
	}

	public void run() {
		System.out.println("error");
		parent.fragment.noSignalLayout.setVisibility(View.VISIBLE);
		parent.fragment.loadingView.clearAnimation();
		parent.fragment.loadingView.setVisibility(View.GONE);
		parent.fragment.listView.setVisibility(View.GONE);
		parent.fragment.infoButton.setVisibility(View.GONE);
	}
}
