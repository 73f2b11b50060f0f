/*
 * Dialog button handler that posts the receipt-agreement action for the activity's current
 * launchId through postSign, whichever button it is attached to.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class AgreementReceiptClickListener implements android.content.DialogInterface.OnClickListener {
    final WatchAgreementActivity activity;

    AgreementReceiptClickListener(WatchAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postSign(ApiConfig.AGREEMENT_RECEIPT_URL, activity.launchId);
    }
}
