/*
 * Requests the next page of expense records for the checked filter radio: null for all, "1" for
 * unfinished, "2" for finished.
 */
package com.dortanor.supeitong.fragment.vip;

class ExpenseRecoderLoadMoreRunnable implements Runnable {
	final ExpenseRecoderFragment fragment;

	ExpenseRecoderLoadMoreRunnable(ExpenseRecoderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.isRefreshing = false;
		fragment.isLoadingMore = true;
		fragment.page++;
		// An empty list fetches page 1 instead, so a load-more from page 1 with no rows asks for
		// page 1 rather than 2.
		if (fragment.recoderInfos.size() == 0) {
			fragment.page = 1;
		}
		if (fragment.allRadio.isChecked()) {
			fragment.requestRecords(null, fragment.page + "", null);
		} else if (fragment.unfinishedRadio.isChecked()) {
			fragment.requestRecords("1", fragment.page + "", null);
		} else if (fragment.finishedRadio.isChecked()) {
			fragment.requestRecords("2", fragment.page + "", null);
		}
		fragment.onRefreshComplete();
	}
}
