/*
 * Puts the fragment into load-more mode, hides the no-signal and info views, finishes the refresh
 * and then searches the next page of cars.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class FindCarNextPageTask implements Runnable {

	final FindCarFragment fragment;

	FindCarNextPageTask(FindCarFragment findcarfragment) {
		fragment = findcarfragment;
	}

	public void run() {
		fragment.loadingMore = true;
		fragment.refreshing = false;
		fragment.page = 1 + fragment.page;
		// An empty list restarts paging: page 3 first becomes 4, then 1 if carList has no entries.
		if (fragment.carList.size() == 0)
			fragment.page = 1;
		fragment.noSignalLayout.setVisibility(View.GONE);
		fragment.infoText.setVisibility(View.GONE);
		fragment.finishRefresh();
		fragment.searchCars();
	}
}
