package com.dortanor.supeitong.fragment.vip;

import android.app.AlertDialog;
import android.view.View;

class LinesDialogClickListener implements View.OnClickListener {

    final MyLinesFragment fragment;
    private final AlertDialog dialog;

    LinesDialogClickListener(MyLinesFragment fragment, AlertDialog dialog) {
	this.fragment = fragment;
	this.dialog = dialog;
    }

    public void onClick(View v) {
	// Submission starts before the dialog closes; dismissal does not wait for the response.
	fragment.submitPromotion();
	dialog.dismiss();
    }
}
