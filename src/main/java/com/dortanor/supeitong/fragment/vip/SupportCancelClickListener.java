/*
 * Negative-button handler for the support delete confirmation; it only dismisses the dialog and
 * sends nothing.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class SupportCancelClickListener implements DialogInterface.OnClickListener {

	final SupportDeleteClickListener parent;

	SupportCancelClickListener(SupportDeleteClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
