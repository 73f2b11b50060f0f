/*
 * Dialog button handler that posts the refuse-agreement action for the activity's current launchId
 * through postSign, whichever button it is attached to.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class AgreementRefuseClickListener implements android.content.DialogInterface.OnClickListener {
    final WatchAgreementActivity activity;

    AgreementRefuseClickListener(WatchAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postSign(ApiConfig.AGREEMENT_REFUSE_URL, activity.launchId);
    }
}
