/*
 * Runs LogisticsCallback's outcomes on the main thread: message 0 calls the activity's updateView,
 * message 1 logs that the status was not 200, and other codes are ignored.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;

class LogisticsHandler extends Handler {
    LogisticsHandler(LogisticsProfilesActivity activity) {
        this.activity = activity;
    }

    final LogisticsProfilesActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.updateView();
                break;
            case 1:
                MyLoger.e("LogisticsProfilesActivity", "error:状态值不为200");
                break;
        }
    }
}
