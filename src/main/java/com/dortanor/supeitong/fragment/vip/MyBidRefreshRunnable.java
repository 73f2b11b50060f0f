/*
 * Reloads the bid list from page 1 as a refresh rather than a load-more, hides the info text and
 * requests one of four URLs. isHistory chooses the history pair, and a checked inviteBidButton
 * chooses the non-submit URL of that pair.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;

class MyBidRefreshRunnable implements Runnable {
	final MyBidFragment fragment;

	MyBidRefreshRunnable(MyBidFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.page = 1;
		fragment.isUpdating = true;
		fragment.isLoadingMore = false;
		fragment.infoText.setVisibility(View.GONE);
		if (fragment.isHistory) {
			if (fragment.inviteBidButton.isChecked()) {
				fragment.requestBidList(ApiConfig.TENDER_HISTORY_URL, null, null);
			} else {
				fragment.requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL, null, null);
			}
		} else {
			if (fragment.inviteBidButton.isChecked()) {
				fragment.requestBidList(ApiConfig.MY_TENDER_URL, null, null);
			} else {
				fragment.requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, null, null);
			}
		}
		fragment.finishRefresh();
	}
}
