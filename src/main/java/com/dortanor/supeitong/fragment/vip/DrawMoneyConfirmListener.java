/*
 * Dialog click handler that keeps the withdrawal amount and account strings given when it was
 * created and passes them unchanged to submitWithdraw. Later edits to the form do not change what
 * this click submits.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class DrawMoneyConfirmListener implements DialogInterface.OnClickListener {
    final DrawMoneyFragment fragment;
    private final String amount;
    private final String account;

    DrawMoneyConfirmListener(DrawMoneyFragment fragment, String amount, String account) {
        this.fragment = fragment;
        this.amount = amount;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.submitWithdraw(this.amount, this.account);
    }
}
