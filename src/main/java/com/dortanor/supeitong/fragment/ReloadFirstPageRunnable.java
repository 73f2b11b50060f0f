/*
 * Reloads agreements from the start. It sets the refreshing flag, clears the load-more flag and
 * resets page to 1, then requests tab "1", "2" or "3" by checked radio button with a null page,
 * and finally calls finishLoading.
 */
package com.dortanor.supeitong.fragment;

class ReloadFirstPageRunnable implements Runnable {
	@Override
	public void run() {
		fragment.isRefreshing = true;
		fragment.isLoadingMore = false;
		fragment.page = 1;
		if (fragment.undeterminedRadio.isChecked ()) {
			fragment.requestAgreements ( "1", null );
		} else if (fragment.efficientRadio.isChecked ()) {
			fragment.requestAgreements ( "2", null );
		} else {
			fragment.requestAgreements ( "3", null );
		}
		fragment.finishLoading ();
	}

	final AgreementFragment fragment;
	ReloadFirstPageRunnable(AgreementFragment fm) {
		super ();
		fragment = fm;
	}
}
