/*
 * Turns result codes for the version check into UI actions on the given AboutActivity: 1 opens the
 * update dialog, 2 and 3 show a server-busy and a no-network toast, and 4 only logs a JSON parse
 * error. Any other code is ignored.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 检测版本更新
 *
 */
class AboutHandler extends Handler {
    final AboutActivity activity;

    AboutHandler(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {

            case 1:
                MyLoger.i("AboutActivity", "显示升级对话框");
                activity.showUpdateDialog();
                break;
            case 2:
                Toast.makeText(activity, "服务器有点累,请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity, "您的网络无法访问", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                MyLoger.i("AboutActivity", "json解析错误");
                break;
            default:
        }
    }
}
