/*
 * Dialog click listener that places a phone call through the FeedbackActivity it holds.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallPhoneListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;

    CallPhoneListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button wired to this listener starts the same
        // call.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4001234567"));
        this.activity.startActivity(intent);
    }
}
