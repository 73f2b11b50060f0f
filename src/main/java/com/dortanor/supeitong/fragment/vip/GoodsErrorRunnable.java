/*
 * Runs after a failed goods list load. It stops and hides the loading view, hides both the list
 * and infoButton, and shows the no-signal layout instead.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class GoodsErrorRunnable implements Runnable {

    final GoodsRequestCallback callback;

    GoodsErrorRunnable(GoodsRequestCallback callback) {
	this.callback = callback;
    }

    public void run() {
	System.out.println("error");
	callback.fragment.loadingView.clearAnimation();
	callback.fragment.loadingView.setVisibility(View.GONE);
	callback.fragment.listView.setVisibility(View.GONE);
	callback.fragment.infoButton.setVisibility(View.GONE);
	callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
