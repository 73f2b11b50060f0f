/*
 * Restarts the car search in refresh mode from page 1, hiding the no-signal and info views and
 * finishing the current refresh before searching again.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class FindCarResetTask implements Runnable {

	final FindCarFragment fragment;

	FindCarResetTask(FindCarFragment findcarfragment) {
		fragment = findcarfragment;
	}

	public void run() {
		fragment.page = 1;
		fragment.loadingMore = false;
		fragment.refreshing = true;
		fragment.noSignalLayout.setVisibility(View.GONE);
		fragment.infoText.setVisibility(View.GONE);
		fragment.finishRefresh();
		fragment.searchCars();
	}
}
