/*
 * Recomputes the displayed exchange total each time the amount field changes, as the entered whole
 * number times the fragment's rate string, both parsed as int.
 */
package com.dortanor.supeitong.fragment.vip;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 数量改变监听
 * 
 */
class ExchangeAmountWatcher implements TextWatcher {
    final ExchangeSubiFragment fragment;

    ExchangeAmountWatcher(ExchangeSubiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String result = fragment.etMoney.getText().toString().trim();
        if (fragment.etMoney.getText().length() > 0 && !TextUtils.isEmpty(fragment.etMoney.getText())) {
            // A leading zero is rejected by clearing the field, which fires this watcher again
            // with empty text and so shows 0.
            if (result.startsWith("0")) {
                fragment.tvCountSubi.setText("0");
                fragment.etMoney.setText("");
            } else if (TextUtils.isEmpty(fragment.rate)) {
                fragment.tvCountSubi.setText("0");
            } else {
                int amount = Integer.parseInt(fragment.etMoney.getText().toString());
                // Example: amount 12 and rate "5" give 60. An amount or rate that does not parse
                // as an int throws NumberFormatException here.
                int subistences = Integer.parseInt(fragment.rate);
                MyLoger.i("ExchangeSubiFragment", "res:" + (amount * subistences));
                fragment.tvCountSubi.setText("" + (amount * subistences));
            }
        } else {
            fragment.tvCountSubi.setText("0");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
