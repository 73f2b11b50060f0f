/*
 * Dialog click handler that only dismisses the dialog, leaving action and all other activity state
 * as they were.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class ChangeAdsCancelListener implements DialogInterface.OnClickListener {
    final ChangeAdsActivity activity;

    ChangeAdsCancelListener(ChangeAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
