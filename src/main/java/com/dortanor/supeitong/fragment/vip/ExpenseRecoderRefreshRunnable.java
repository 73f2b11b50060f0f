/*
 * Restarts the expense list from page 1, flagged as a refresh rather than a load-more. It
 * re-requests with the filter of the checked radio: null, "1" or "2".
 */
package com.dortanor.supeitong.fragment.vip;

class ExpenseRecoderRefreshRunnable implements Runnable {
	final ExpenseRecoderFragment fragment;

	ExpenseRecoderRefreshRunnable(ExpenseRecoderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.isRefreshing = true;
		fragment.isLoadingMore = false;
		fragment.page = 1;
		if (fragment.allRadio.isChecked()) {
			fragment.requestRecords(null, null, null);
		} else if (fragment.unfinishedRadio.isChecked()) {
			fragment.requestRecords("1", null, null);
		} else if (fragment.finishedRadio.isChecked()) {
			fragment.requestRecords("2", null, null);
		}
		// If no radio is checked, no request is made but the refresh still completes.
		fragment.onRefreshComplete();
	}
}
