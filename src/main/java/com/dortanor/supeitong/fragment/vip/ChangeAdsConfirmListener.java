/*
 * Dialog click handler that sets the activity to "send" mode before requesting, so a 200 reply is
 * then handled as a finished purchase.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class ChangeAdsConfirmListener implements DialogInterface.OnClickListener {
    final ChangeAdsActivity activity;

    ChangeAdsConfirmListener(ChangeAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.action = "send";
        this.activity.requestAdsInfo();
    }
}
