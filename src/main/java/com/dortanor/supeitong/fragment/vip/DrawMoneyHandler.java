/*
 * Shows withdrawal results for DrawMoneyFragment on the creating thread's looper. Code 2 toasts
 * that the order was submitted and swaps to MyAccountFragment. Code 3 toasts insufficient balance,
 * and code 0 only logs.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

// 页面Handler
class DrawMoneyHandler extends Handler {
    final DrawMoneyFragment fragment;

    DrawMoneyHandler(DrawMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                MyLoger.i("DrawMoneyFragment", "连接成功");
                Toast.makeText(this.fragment.hostActivity, "订单已提交", Toast.LENGTH_SHORT).show();
                this.fragment.replaceFragment(new MyAccountFragment(), null);
                break;
            case 3:
                // No fragment change here, so the withdraw form stays shown.
                Toast.makeText(this.fragment.hostActivity, "余额不足", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                MyLoger.i("DrawMoneyFragment", "连接失败");
                break;
        }
        super.handleMessage(msg);
    }
}
