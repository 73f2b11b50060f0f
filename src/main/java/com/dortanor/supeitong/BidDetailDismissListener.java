/*
 * Closes the dialog given at construction whenever the view it is registered on is clicked.
 */
package com.dortanor.supeitong;

import android.app.Dialog;
import android.view.View;

/**
 * Listener for dismiss button.
 */
class BidDetailDismissListener implements View.OnClickListener {
    /**
     * Dialog to dismiss, fixed for each listener instance.
     */
    private final Dialog dialog;
    final BidDetailActivity activity;

    BidDetailDismissListener(BidDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
