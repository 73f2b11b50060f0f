/*
 * Message dispatcher for the registration screen, run on the handler's looper. Messages 4 and 5
 * drive the progress bar with arg1. Messages 2 and 3 record a photo upload outcome for the kind
 * named in photoType. Message 6 starts the form submission, and 8 and 7 report its success or
 * failure. UserRegInfoCallback sends 6, and UserRegCallback sends 8 and 7.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UserRegHandler extends Handler {
    final UserRegActivity activity;

    UserRegHandler(UserRegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;

        switch (what) {
            // arg1 carries the maximum for 4 and the current value for 5; for example, max 2048
            // and then progress 1024 show half.
            case 4:// 设置进度条最大值
                activity.progressBar.setMax(msg.arg1);
                break;
            case 5:
                activity.progressBar.setProgress(msg.arg1);
                break;
            case 2: // 图片上传成功
                // Status 3 is set on success. "driving" and "business" share licenseStatus and
                // otherPhotoView, so the later upload of either overwrites the state and image of
                // the other.
                if ("userface".equals(activity.photoType)) {// 如果是用户头像
                    activity.userPhotoStatus = 3;
                    activity.userPhotoView.setImageBitmap(activity.photoBitmap);
                } else if ("driving".equals(activity.photoType)) {// 行驶证复印
                    activity.licenseStatus = 3;
                    activity.otherPhotoView.setImageBitmap(activity.photoBitmap);
                } else if ("registration".equals(activity.photoType)) {// 车辆登记证复印件
                    activity.registrationStatus = 3;
                    activity.lastPhotoView.setImageBitmap(activity.photoBitmap);
                } else if ("business".equals(activity.photoType)) {// 营业执照或身份证
                    activity.licenseStatus = 3;
                    activity.otherPhotoView.setImageBitmap(activity.photoBitmap);
                }
                Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                break;
            case 3:// 图片上传失败
                // Status 1 is set on failure. Only "business" also redraws otherPhotoView here.
                if ("userface".equals(activity.photoType)) {// 如果是用户头像
                    activity.userPhotoStatus = 1;
                } else if ("driving".equals(activity.photoType)) {// 行驶证复印
                    activity.licenseStatus = 1;
                } else if ("registration".equals(activity.photoType)) {// 车辆登记证复印件
                    activity.registrationStatus = 1;
                } else if ("business".equals(activity.photoType)) {// 和驾驶证一样
                    activity.licenseStatus = 1;
                    activity.otherPhotoView.setImageBitmap(activity.photoBitmap);
                }
                Toast.makeText(activity.getApplicationContext(), "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity.applyRegInfo();// 提交表单
                break;
            case 8:// 表单提交成功
                // The loading dialog is ended before the session update and the success dialog.
                activity.loadingDialog.endLoad();
                // On a successful submit, the session gets user flag 2 and user type 100 before
                // the success dialog appears.
                activity.session.setUserFlag(2);
                activity.session.setUserType(100);
                activity.showSuccessDialog();
                break;
            case 7:// 表单提交失败
                activity.loadingDialog.endLoad();
                Toast.makeText(activity.getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
