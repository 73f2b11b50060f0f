/*
 * Row click handler that asks the agreement fragment to confirm refusing the clicked row's
 * agreement. It passes the refuse URL, the row's launch id and its position to showConfirmDialog.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;

class RejectAgreementListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		adapter.owner.showConfirmDialog ( "确定拒绝该协议?", ApiConfig.AGREEMENT_REFUSE_URL, adapter.items.get ( position ).launch_id, position );
	}

	final AgreementFragment.AgreementAdapter adapter;
	private final int position;
	RejectAgreementListener(AgreementFragment.AgreementAdapter ad, int pos) {
		super ();
		adapter = ad;
		position = pos;
	}
}
