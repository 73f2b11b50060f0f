/*
 * Dialog button handler that forwards its stored type, launch id and list position to the
 * agreement fragment's requestLaunchInfo, whichever button was pressed.
 */
package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;

class AgreementDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.requestLaunchInfo ( type, launchId, position );
	}

	final AgreementFragment fragment;
	private final String type;
	private final String launchId;
	private final int position;
	AgreementDialogListener(AgreementFragment fm, String tp, String id, int pos) {
		super ();
		fragment = fm;
		position = pos;
		type = tp;
		launchId = id;
	}
}
