/*
 * Turns the codes posted by AccountInfoRequestCallback into work on the handler's thread. Code 0,
 * sent for status "200", calls the fragment's refreshAccountInfo, while 1 only logs.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;

class MyAccountHandler extends Handler {
    final MyAccountFragment fragment;

    MyAccountHandler(MyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MyLoger.i("MyAccountFragment", "连接成功");
                fragment.refreshAccountInfo();
                break;
            case 1:
                MyLoger.i("MyAccountFragment", "连接失败");
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
