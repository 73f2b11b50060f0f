/*
 * Dialog button listener that asks the account-info fragment to submit, whichever dialog or button
 * fired the click.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

/**
 * 确认按钮点击
 * 
 */
class AccountInfoConfirmListener implements DialogInterface.OnClickListener {
    final AccountInfoFragment fragment;

    AccountInfoConfirmListener(AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitAccountInfo();
    }
}
