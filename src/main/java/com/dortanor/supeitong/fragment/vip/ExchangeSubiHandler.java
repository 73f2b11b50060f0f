/*
 * Reacts on the handler's thread to the codes ExchangeSubiRequestCallback posts. Code 0 only logs;
 * 2 shows a success toast and swaps in MyAccountFragment; 3 warns of a low balance and opens
 * WXPayEntryActivity.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

class ExchangeSubiHandler extends Handler {
    final ExchangeSubiFragment fragment;

    ExchangeSubiHandler(ExchangeSubiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MyLoger.i("ExchangeSubiFragment", "连接失败");
                break;
            case 2:
                MyLoger.i("ExchangeSubiFragment", "连接成功");
                Toast.makeText(fragment.hostActivity, "支付成功", Toast.LENGTH_SHORT).show();
                fragment.replaceFragment(new MyAccountFragment(), null);
                break;
            case 3:
                // 调取微信支付
                Toast.makeText(fragment.hostActivity, "余额不足,请充值", Toast.LENGTH_SHORT).show();
                // The intent is started from the fragment, so the payment activity opens from the
                // fragment's host.
                Intent intent = new Intent(fragment.hostActivity, WXPayEntryActivity.class);
                fragment.startActivity(intent);
                break;

            // Any other code, 1 included, does nothing beyond the base call below.
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
