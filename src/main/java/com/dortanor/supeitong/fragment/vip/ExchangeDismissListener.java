/*
 * Dialog button listener that only dismisses the dialog it came from; the exchange fragment it
 * holds is not touched.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

/**
 * 取消窗口监听器
 * 
 */
class ExchangeDismissListener implements DialogInterface.OnClickListener {
    final ExchangeSubiFragment fragment;

    ExchangeDismissListener(ExchangeSubiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
