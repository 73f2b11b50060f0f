/*
 * Applies car profile load results on the main thread. Each message first stops and hides the
 * loading image. Then 0 shows the content, hides the no-signal layout and binds carInfo, 1 shows
 * the info text, and any other code only hides the loader.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CarsProfilesHandler extends Handler {
    final CarsProfilesActivity activity;

    CarsProfilesHandler(CarsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // 取消图片的动画效果
        activity.loadingImage.clearAnimation();
        activity.loadingImage.setVisibility(View.GONE);
        switch (msg.what) {
            case 0:
                activity.scrollView.setVisibility(View.VISIBLE);
                activity.noSignalLayout.setVisibility(View.GONE);
                activity.bindCarInfo();
                break;
            case 1:
                activity.infoText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
       
    }
}
