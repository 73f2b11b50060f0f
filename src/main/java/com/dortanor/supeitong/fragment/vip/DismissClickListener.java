/*
 * Negative-button handler for the goods delete confirmation; it only dismisses the dialog and
 * sends no request.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final GoodsDeleteClickListener parent;

    DismissClickListener(GoodsDeleteClickListener parent) {
	this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}
