/*
 * Dialog button handler that posts the agreement-effect action for the activity's current launchId
 * through postSign, whichever button it is attached to.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class AgreementEffectClickListener implements android.content.DialogInterface.OnClickListener {
    final WatchAgreementActivity activity;

    AgreementEffectClickListener(WatchAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postSign(ApiConfig.AGREEMENT_EFFECT_URL, activity.launchId);
    }
}
