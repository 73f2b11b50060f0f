/*
 * Main-thread step after GoodsProfilesCallback: every message first stops and hides the loading
 * image. Message 0 then reveals the scroll view, hides the no-signal layout and binds goodsInfo
 * into the views, and message 1 only shows the info view.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class GoodsProfilesHandler extends Handler {
    final GoodsProfilesActivity activity;

    GoodsProfilesHandler(GoodsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingImage.clearAnimation();
        activity.loadingImage.setVisibility(View.GONE);
        switch (msg.what) {
            case 0:
                activity.scrollView.setVisibility(View.VISIBLE);
                activity.noSignalLayout.setVisibility(View.GONE);
                activity.bindData();
                break;
            case 1:
                activity.infoView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
