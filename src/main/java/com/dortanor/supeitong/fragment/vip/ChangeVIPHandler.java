/*
 * Shows ChangeVIPCallback's outcome on the creating thread's looper. Code 2 toasts success and
 * closes the activity. Code 3 toasts low balance and opens WXPayEntryActivity to top up. Other
 * codes, such as 0, go straight to the base handler.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

class ChangeVIPHandler extends Handler {
    final ChangeVIPActivity activity;

    ChangeVIPHandler(ChangeVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                MyLoger.i("ChangeVIPFragment", "连接成功");
                Toast.makeText(this.activity, "开通成功", Toast.LENGTH_SHORT).show();
                this.activity.finish();
                break;
            case 3:
                Toast.makeText(this.activity, "余额不足,请充值", Toast.LENGTH_SHORT).show();
                // Unlike code 2, the activity is not finished here, so it stays below the top-up
                // screen.
                Intent intent = new Intent(this.activity, WXPayEntryActivity.class);
                this.activity.startActivity(intent);
                break;
        }
        super.handleMessage(msg);
    }
}
