/*
 * Dialog button listener whose click only dismisses the dialog it came from, leaving the fragment
 * untouched.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

/**
 * 隐藏窗口监听器
 * 
 */
class DrawMoneyDismissListener implements DialogInterface.OnClickListener {
    final DrawMoneyFragment fragment;

    DrawMoneyDismissListener(DrawMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
