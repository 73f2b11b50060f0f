/*
 * Finishes a fixed-route task publish on the UI side. Both codes first call loader.endLoad so the
 * loading indicator stops before a toast appears. Code 4 shows the failure toast. Code 3 picks the
 * edit or publish success toast from editMode, returns result code 200 and finishes the activity.
 * Other codes are ignored.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 货主补货主发布固定路线的任务处理器
 * 
 *
 */
class AddLinesSubsidizeHandler extends Handler{

    final AddLinesSubsidizeActivity activity;

    AddLinesSubsidizeHandler(AddLinesSubsidizeActivity activity) {
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                activity.loader.endLoad();
                Toast.makeText(activity,"发布失败",Toast.LENGTH_SHORT).show();
                break;
            case 3:
                MyLoger.i("AddLinesSubsidizeActivity", "成功");
                activity.loader.endLoad();
                if (activity.editMode)
                    Toast.makeText(activity, "恭喜您修改成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, "恭喜您发布成功", Toast.LENGTH_SHORT).show();

                //通过Intent通知上一页面发布成功
                Intent intent = new Intent();
                activity.setResult(200, intent);

                activity.finish();
                break;
        }
    }
}
