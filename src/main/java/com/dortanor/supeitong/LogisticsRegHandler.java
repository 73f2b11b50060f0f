/*
 * Applies messages from the logistics company registration flow to _LogisticsRegActivity. Codes 2
 * and 3 settle an upload for the type in currentType, one of business, userface or identification,
 * setting its state to 3 on success or 1 on failure. Codes 4 and 5 set the progressBar max and
 * progress from arg1. Code 6 calls fillForm, 9 shows the submit failure toast, and 10 completes
 * registration.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 物流公司注册相关操作处理器
 *
 */
class LogisticsRegHandler extends Handler{

    final _LogisticsRegActivity activity;

    LogisticsRegHandler(_LogisticsRegActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2://类型决定handleUpload成功
                // Each type has its own state field and button. For example, a "business" success
                // sets businessState to 3 and labels uploadCompanyButton. Any other currentType
                // still shows the success toast.
                if("business".equals(activity.currentType)){
                    activity.businessState = 3;
                    activity.uploadCompanyButton.setText("已上传");
                }else if("userface".equals(activity.currentType)){
                    activity.userFaceState = 3;
                    activity.uploadUserButton.setText("已上传");
                }else if("identification".equals(activity.currentType)){
                    activity.idCardState = 3;
                    activity.uploadIdButton.setText("已上传");
                }
                Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                break;
            case 3://类型决定handleUpload失败
                // Failure resets the state to 1 but leaves the button text unchanged.
                if("business".equals(activity.currentType))
                    activity.businessState = 1;
                else if("userface".equals(activity.currentType))
                    activity.userFaceState = 1;
                else if("identification".equals(activity.currentType))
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
                activity.fillForm();
                break;
            case 9:
                Toast.makeText(activity.getApplicationContext(),"提交失败",Toast.LENGTH_SHORT).show();
                break;
            case 10:
                Toast.makeText(activity.getApplicationContext(), "我们将在一个工作日内审核",Toast.LENGTH_SHORT).show();
                // Flag 2 and type 300 are stored in session before MainActivity starts and this
                // activity finishes; the shipper handler stores type 200 here instead.
                activity.session.setUserFlag(2);
                activity.session.setUserType(300);
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
        super.handleMessage(msg);
    }
}
