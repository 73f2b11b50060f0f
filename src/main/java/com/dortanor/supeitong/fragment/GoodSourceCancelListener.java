/*
 * Negative-button handler for the goods source delete dialog; clicking it only dismisses the
 * dialog and sends no request.
 */
package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;

class GoodSourceCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss ();
	}

	final DeleteGoodSourceListener deleteListener;
	GoodSourceCancelListener(DeleteGoodSourceListener adl) {
		super();
		deleteListener = adl;
	}
}
