/*
 * Row click handler that asks the agreement fragment to show a confirmation dialog for cancelling
 * the clicked row's launch. It passes the delete-launch URL, the row's launch id and its position.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;

class CancelAgreementListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		adapter.owner.showConfirmDialog ( "确定取消该协议?", ApiConfig.DELETE_LAUNCH_URL, adapter.items.get ( position ).launch_id, position );
	}

	final AgreementFragment.AgreementAdapter adapter;
	private final int position;
	CancelAgreementListener(AgreementFragment.AgreementAdapter ad, int pos) {
		super ();
		adapter = ad;
		position = pos;
	}
}
