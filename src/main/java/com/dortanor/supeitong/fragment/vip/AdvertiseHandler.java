/*
 * Handles AdvertiseCallback's codes on the creating thread's looper. Code 1 refreshes the
 * fragment's money display and code 0 only logs.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;

// 页面Handler
class AdvertiseHandler extends Handler {
    final AdvertiseFragment fragment;

    AdvertiseHandler(AdvertiseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                MyLoger.i("AdvertiseFragment", "连接成功");
                // Only reached after info was set non-null with status "200".
                this.fragment.refreshMoney();
                break;
            case 0:
                MyLoger.i("AdvertiseFragment", "连接失败");
                break;
        }
        super.handleMessage(msg);
    }
}
