/*
 * Dialog button handler that posts the contract-agreement action for the activity's current
 * launchId through postSign, whichever button it is attached to.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class AgreementContractClickListener implements android.content.DialogInterface.OnClickListener {
    final WatchAgreementActivity activity;

    AgreementContractClickListener(WatchAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postSign(ApiConfig.AGREEMENT_CONTRACT_URL, activity.launchId);
    }
}
