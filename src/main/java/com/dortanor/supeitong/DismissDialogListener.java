/*
 * Dialog button listener whose only action is to close the dialog that was clicked.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class DismissDialogListener implements
		android.content.DialogInterface.OnClickListener {
	
final LogisticsProfilesActivity activity;
	
	DismissDialogListener(LogisticsProfilesActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
