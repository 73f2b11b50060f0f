/*
 * Closes an update dialog and sets the activity's canUpdate flag.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class DismissAndFlagListener implements
		android.content.DialogInterface.OnClickListener {
	
	final AboutActivity activity;
	
	DismissAndFlagListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The flag is set after the dismiss so the activity can offer the update again later.
		activity.canUpdate = true;
	}
}
