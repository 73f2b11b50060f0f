/*
 * Turns the result codes of account-info requests into UI work on AccountInfoFragment. Because it
 * uses Handler's default constructor, messages run on the looper of the thread that creates it.
 * Code 1 fills the form or confirms a submit, and code 0 only logs.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

// 帐号信息Handler

class AccountInfoHandler extends Handler {
    final AccountInfoFragment fragment;

    AccountInfoHandler(AccountInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MyLoger.i("AccountInfoFragment", "连接成功");
                // Mode 0 refills the form from the loaded data. Any other mode treats success as a
                // finished submit: it shows a toast, then swaps to MyAccountFragment.
                if (this.fragment.mode == 0) {
                    this.fragment.fillFields(this.fragment.mode);
                } else {
                    Toast.makeText(this.fragment.hostActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    this.fragment.replaceFragment(new MyAccountFragment(), null);
                }
                break;
            case 0:
                MyLoger.i("AccountInfoFragment", "连接失败");
                break;
        }
        super.handleMessage(msg);
    }
}
