/*
 * View click handler that dismisses the dialog it was built with. It stores the activity reference
 * but does not use it in the click.
 */
package com.dortanor.supeitong;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements android.view.View.OnClickListener {
    final WatchAgreementActivity activity;
    private final Dialog dialog;

    DialogDismissClickListener(WatchAgreementActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
