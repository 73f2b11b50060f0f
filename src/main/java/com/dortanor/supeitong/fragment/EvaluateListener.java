/*
 * Row evaluate handler that starts EvaluateAcitivity for a result with request code 100. It passes
 * the row's launch_id and a to_user_id that is chosen by the row's type.
 */
package com.dortanor.supeitong.fragment;

import android.content.Intent;
import android.view.View;

import com.dortanor.supeitong.EvaluateAcitivity;

class EvaluateListener implements View.OnClickListener {
	@Override
	public void onClick(View v) {
		Intent intent = new Intent ( adapter.owner.hostActivity, EvaluateAcitivity.class );
		intent.putExtra ( "launch_id", adapter.items.get ( position ).launch_id );
		// Type "1" sends the row's to_user_id; any other type, null included, sends from_user_id.
		if ("1".equals ( adapter.items.get ( position ).type )) {
			intent.putExtra ( "to_user_id", adapter.items.get ( position ).to_user_id );
		} else {
			intent.putExtra ( "to_user_id", adapter.items.get ( position ).from_user_id );
		}
		adapter.owner.startActivityForResult ( intent, 100 );
	}

	final AgreementFragment.AgreementAdapter adapter;
	private final int position;
	EvaluateListener(AgreementFragment.AgreementAdapter ad, int pos) {
		super ();
		adapter = ad;
		position = pos;
	}
}
