/*
 * Dialog button listener that starts a CALL intent for a tel: URI built from the activity's phone
 * field. ACTION_CALL dials at once, so it depends on the CALL_PHONE permission.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallPhoneClickListener2 implements DialogInterface.OnClickListener {
    private final SendAgreementActivity activity;

    CallPhoneClickListener2(SendAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + activity.phone));
        activity.startActivity(intent);
    }
}
