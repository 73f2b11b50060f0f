/*
 * Negative-button handler for the car source delete dialog; it only dismisses the dialog and sends
 * no request.
 */
package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;

class CarSourceCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss ();
	}
	
	final DeleteCarSourceListener deleteListener;
	CarSourceCancelListener(DeleteCarSourceListener adl) {
		super ();
		deleteListener = adl;
	}
}
