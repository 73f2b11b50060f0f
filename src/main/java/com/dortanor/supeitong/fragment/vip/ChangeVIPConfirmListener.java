/*
 * Dialog click handler that calls submitVip on the activity without dismissing the dialog itself
 * or checking agreed first.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class ChangeVIPConfirmListener implements DialogInterface.OnClickListener {
    final ChangeVIPActivity activity;

    ChangeVIPConfirmListener(ChangeVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitVip();
    }
}
