/*
 * Applies messages from the shipper registration flow to _GoodsAndSuppRegActivity. Upload results
 * (2 for success, 3 for failure) branch on uploadType to update userPhotoState or idCardState and
 * the matching button. Codes 4 and 5 drive progressBar from arg1, and 6 fills the form from
 * fetched data. Codes 9 and 10 report the final submission.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 货主注册相关操作处理器
 *
 */
class GoodsAndSuppRegHandler extends Handler{

    final _GoodsAndSuppRegActivity activity;

    GoodsAndSuppRegHandler(_GoodsAndSuppRegActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2://类型决定handleUpload成功
                // For example, "userface" sets userPhotoState to 3 and labels uploadMyButton. A
                // type other than the two handled here still gets the success toast but changes no
                // state.
                if("userface".equals(activity.uploadType)){
                    activity.uploadMyButton.setText("已上传");
                    activity.userPhotoState = 3;
                }else if("identification".equals(activity.uploadType)){
                    activity.uploadIdButton.setText("已上传");
                    activity.idCardState = 3;
                }
                Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                break;
            case 3://类型决定handleUpload失败
                // On failure the state returns to 1, while the button text is left as it was.
                if("userface".equals(activity.uploadType))
                    activity.userPhotoState = 1;
                else if("identification".equals(activity.uploadType))
                    activity.idCardState = 1;
                Toast.makeText(activity.getApplicationContext(),"上传失败,请重新上传",Toast.LENGTH_SHORT).show();
                break;
            case 4:
                activity.progressBar.setMax(msg.arg1);
                break;
            case 5:
                activity.progressBar.setProgress(msg.arg1);
                break;
            case 6:
                activity.fillRegInfo();
                break;
            case 9:
                Toast.makeText(activity.getApplicationContext(),"提交失败",Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(activity.getApplicationContext(), "我们将在一个工作日内审核",Toast.LENGTH_SHORT).show();
                // After submission succeeds, flag 2 and type 200 are stored in userSession before
                // MainActivity starts and this activity finishes.
                activity.userSession.setUserFlag(2);
                activity.userSession.setUserType(200);
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
        super.handleMessage(msg);
    }
}
