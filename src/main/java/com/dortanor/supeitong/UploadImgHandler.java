/*
 * Applies image-upload events on the main thread to CarsUpLoadImgActivity. Codes 4 and 5 set the
 * progress bar's maximum and current value from arg1. Code 2 marks one of two image counters done.
 * Codes 3 and 8 toast an upload or submit failure, and 9 toasts success and closes the screen.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 处理上传、更新进度条
 */
class UploadImgHandler extends Handler {
    final CarsUpLoadImgActivity activity;

    UploadImgHandler(CarsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 carries the byte count; for example, max 2048 with progress 1024 shows half.
            case 5:
                activity.progressBar.setProgress(msg.arg1);
                break;
            case 4:
                activity.progressBar.setMax(msg.arg1);
                break;
            // An upload success is counted by picType. invoice and unloading_order set countOne to
            // 3, loading and unloading_image set countTwo to 3, and any other type sets neither.
            // The button then reads "提交".
            case 2:

                MyLoger.i("CarsUpLoadImgActivity", "mtype=" + activity.picType);
                if ("invoice".equals(activity.picType)
                        || "unloading_order".equals(activity.picType)) {
                    activity.countOne = 3;
                } else if ("loading".equals(activity.picType)
                        || ("unloading_image".equals(activity.picType))) {
                    activity.countTwo = 3;
                }
                activity.btnOk.setText("提交");
                Toast.makeText(activity.getApplicationContext(), "上传成功",
                        Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(activity.getApplicationContext(), "上传失败",
                        Toast.LENGTH_SHORT).show();
                break;
            case 8:
                Toast.makeText(activity.getApplicationContext(), "提交失败",
                        Toast.LENGTH_SHORT).show();
                break;
            // finish() falls through into the empty default, so nothing more runs except the super
            // call below.
            case 9:
                Toast.makeText(activity.getApplicationContext(), "提交成功",
                        Toast.LENGTH_SHORT).show();
                activity.finish();

            default:
        }
        super.handleMessage(msg);
    }
}
