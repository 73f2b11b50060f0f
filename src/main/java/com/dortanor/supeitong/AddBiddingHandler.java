/*
 * Turns upload and submit results, delivered as messages on the activity's handler, into UI
 * updates on an AddBiddingActivity. For what 1, the activity's picType decides which image view
 * shows bitmapOld and which uploaded flag is set. For 2 and 3, submission is re-enabled, and 3
 * also closes the activity.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AddBiddingHandler extends Handler {
    final AddBiddingActivity activity;

    AddBiddingHandler(AddBiddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://上传图片成功
                // picType must already be set when message 1 arrives. A null or unmatched picType
                // sets no view or flag, but the success toast still shows.
                if ("price_list1".equals(activity.picType)) {
                    activity.ivOne.setImageBitmap(activity.bitmapOld);
                    activity.pl1Uploaded = true;
                } else if ("price_list2".equals(activity.picType)) {
                    activity.ivTwo.setImageBitmap(activity.bitmapOld);
                    activity.pl2Uploaded = true;
                } else if ("administrative".equals(activity.picType)) {
                    activity.ivOffice.setImageBitmap(activity.bitmapOld);
                    activity.so_photoUploaded = true;
                } else if ("warehouse".equals(activity.picType)) {
                    activity.ivFactory.setImageBitmap(activity.bitmapOld);
                    activity.s_photoUploaded = true;
                }
                Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                break;
            case 2://提交失败
                // Re-enabling submission lets the user retry after a failed submit.
                activity.subViewEnable = true;
                Toast.makeText(activity.getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                break;
            case 3://提交成功
                activity.subViewEnable = true;
                Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                // The screen is closed only after a successful submit.
                activity.finish();//完成
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
