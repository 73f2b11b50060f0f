package com.dortanor.supeitong.fragment;

class FindCarResetTask implements Runnable {

	final FindCarFragment fragment;

	FindCarResetTask(FindCarFragment findcarfragment) {
		fragment = findcarfragment;
	}

	public void run() {
		// This restarts at page 1 and marks a refresh, not a load-more, before loading. 8 is
		// View.GONE.
		fragment.page = 1;
		fragment.isLoadingMore = false;
		fragment.isRefreshing = true;
		fragment.noSignalLayout.setVisibility(8);
		fragment.infoView.setVisibility(8);
		fragment.prepareLoad();
		fragment.loadCars();
	}
}
