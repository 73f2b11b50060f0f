/*
 * Dialog button listener that forwards any click to the exchange fragment's submitExchange,
 * whichever button was pressed.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

/**
 * 确定窗口监听器
 * 
 */
class ExchangeConfirmListener implements DialogInterface.OnClickListener {
    final ExchangeSubiFragment fragment;

    ExchangeConfirmListener(ExchangeSubiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitExchange();
    }
}
