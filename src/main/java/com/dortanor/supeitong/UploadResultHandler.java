/*
 * Shows the result of the confirm upload on the main thread. Message 8 shows a failure toast and
 * leaves the screen open, and message 9 shows a success toast and finishes the activity. Other
 * codes only reach the base handler.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UploadResultHandler extends Handler {
    UploadResultHandler(GoodsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    final GoodsUpLoadImgActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                Toast.makeText(activity.getApplicationContext(), "确认失败",
                        Toast.LENGTH_SHORT).show();
                break;
            case 9:
                Toast.makeText(activity.getApplicationContext(), "确认成功",
                        Toast.LENGTH_SHORT).show();
                activity.finish();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
