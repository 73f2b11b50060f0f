/*
 * Loads the next agreement page. It marks the fragment as loading more, advances the page,
 * requests the tab chosen by the checked radio button and then calls finishLoading.
 */
package com.dortanor.supeitong.fragment;

class LoadNextPageRunnable implements Runnable {
	@Override
	public void run() {
		//加载下一页
		fragment.isRefreshing = false;
		fragment.isLoadingMore = true;
		fragment.page ++;
		// With no rows loaded the counter restarts at 1; for example, page 3 becomes 4, then 1 if
		// the list is empty.
		if (0 == fragment.agreements.size ()) {
			fragment.page = 1;
		}
		if (fragment.undeterminedRadio.isChecked ()) {
			fragment.requestAgreements ( "1", String.valueOf ( fragment.page ) );
		} else if (fragment.efficientRadio.isChecked ()) {
			fragment.requestAgreements ( "2", String.valueOf ( fragment.page ) );
		} else {
			fragment.requestAgreements ( "3", String.valueOf ( fragment.page ) );
		}
		fragment.finishLoading ();
	}
	
	final AgreementFragment fragment;
	LoadNextPageRunnable(AgreementFragment fm) {
		super ();
		fragment = fm;
	}
}
