/*
 * Handles status codes posted to AddSupportDataActivity's handler, and each one ends the loadFast
 * loader. Codes 5 and 4 show failure toasts. Code 3 shows one of two success toasts, then closes
 * the activity with result code 200 and an empty Intent. Codes outside these three are ignored.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

class AddSupportHandler extends Handler {
    final AddSupportDataActivity supportDataActivity;

    AddSupportHandler(AddSupportDataActivity addSupportDataActivity) {
        supportDataActivity = addSupportDataActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 5: // '\005'
                supportDataActivity.loadFast.endLoad();
                Toast.makeText(supportDataActivity, "您已提交过了", Toast.LENGTH_SHORT).show();
                break;
            case 4: // '\004'
                supportDataActivity.loadFast.endLoad();
                Toast.makeText(supportDataActivity, "发布配套失败", Toast.LENGTH_SHORT).show();
                break;
            case 3: // '\003'
                supportDataActivity.loadFast.endLoad();
                MyLoger.i("AddSupportDataActivity", "成功");
                // Only the exact string "update" selects the first toast. Because equals is called
                // on the literal, any other type, null included, falls to the second without
                // throwing.
                if ("update".equals(supportDataActivity.type))
                    Toast.makeText(supportDataActivity, "修改成功", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(supportDataActivity, "恭喜您发布成功", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                supportDataActivity.setResult(200, data);
                supportDataActivity.finish();
                break;
        }
    }
}
