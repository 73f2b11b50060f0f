/*
 * Keeps the activity's confirmed flag equal to the checkbox state, true when checked and false
 * when unchecked, and logs each change under the SendAgreementActivity tag.
 */
package com.dortanor.supeitong;

import android.widget.CompoundButton;

import com.dortanor.supeitong.utils.MyLoger;

class SendAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final SendAgreementActivity activity;

    SendAgreementCheckListener(SendAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the new checked state; both branches log, so every toggle shows in the log.
        if (b) {
            activity.confirmed = true;
            MyLoger.i("SendAgreementActivity", "选中");
        } else {
            activity.confirmed = false;
            MyLoger.i("SendAgreementActivity", "取消选中");
        }
    }
}
