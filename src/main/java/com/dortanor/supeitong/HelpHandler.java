/*
 * Main-thread handler for the help screen that always hides the loading image first. On message 0
 * it shows the list, adds the header view and passes the String in msg.obj to parseFaqs; on
 * message 1 it shows the no-signal layout. Other codes only hide the loading image.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HelpHandler extends Handler {
    final HelpActivity activity;

    HelpHandler(HelpActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        activity.loadingImage.clearAnimation();
        activity.loadingImage.setVisibility(View.GONE);
        switch (msg.what) {
            case 0:
                activity.listView.setVisibility(View.VISIBLE);
                final View header = View.inflate(activity.context, R.layout.activity_help_header, null);
                activity.listView.addHeaderView(header);
                // msg.obj must be the FAQ reply String, or this cast throws.
                String content = (String) msg.obj;

                activity.parseFaqs(content);
                break;
            case 1:
                // 网络加载失败
                activity.noSignalLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
