/*
 * Dispatches fan-data outcomes on the handler's thread. Code 1 from FansDataRequestCallback fills
 * the activity's views, 0 only logs, and any other code is ignored.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;

class FansDataHandler extends Handler {
    final FansDataActivity activity;

    FansDataHandler(FansDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MyLoger.i("FansDataFragment", "连接失败");
                break;
            // Code 1 is posted only after fansData was parsed with status "200".
            case 1:
                MyLoger.i("FansDataFragment", "连接成功");
                activity.fillViews();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
