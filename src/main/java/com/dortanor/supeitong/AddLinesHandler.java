/*
 * Maps message codes onto AddLinesActivity's screen. Codes 3 and 4 come from AddLinesCallback: 4
 * only toasts, and 3 returns result code 200 and finishes. Code 5 puts previewBitmap into
 * companyPicView, toasts and sets editState to 2, and code 6 only toasts. Other codes are ignored
 * because the switch has no default.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 货主发布线路的handler
 * 
 *
 */
class AddLinesHandler extends Handler{

    final AddLinesActivity activity;

    AddLinesHandler(AddLinesActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                Toast.makeText(activity,"发布失败", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                MyLoger.i("AddLinesFragment", "成功");
                Toast.makeText(activity, "我们将在一个工作日内审核",Toast.LENGTH_SHORT).show();
                Intent data=new Intent();
                // The caller receives result code 200 with an empty data Intent that carries no
                // extras.
                activity.setResult(200,data);
                activity.finish();
                break;
            case 5:
                activity.companyPicView.setImageBitmap(activity.previewBitmap);
                Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                //上传成功后将editState设置为2
                activity.editState = 2;
                break;
            case 6:
                Toast.makeText(activity,"上传失败,请稍后再试",Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
