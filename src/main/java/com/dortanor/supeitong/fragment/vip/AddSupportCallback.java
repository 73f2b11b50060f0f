/*
 * Parses the JSON reply of the add-line request and reports the outcome to
 * AddSupportDataActivity's handler as a message code. Status 200 sends 3 and 50001 sends 5. Any
 * other status, a parse error or a network failure sends 4. A 40001 reply sends no message; it
 * starts a login instead, and the login callback submits again.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

// 添加专线Callback
class AddSupportCallback extends RequestCallBack<String> {
    final AddSupportDataActivity activity;

    AddSupportCallback(AddSupportDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String jsonResponse = responseInfo.result;
        MyLoger.i("AddSupportDataActivity", "res:" + jsonResponse);
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            int resStatus = jsonObject.getInt("status");
            if (resStatus == 200) {// 成功
                this.activity.handler.sendEmptyMessage(3);
                return;
            } else if (resStatus == 40001) {// 未登录
                // Each 40001 reply starts one login and, through AddSupportLoginCallback, one more
                // submit.
                activity.loginUtils.login(new AddSupportLoginCallback(this));
                return;
            } else if (resStatus == 50001) {
                this.activity.handler.sendEmptyMessage(5);
                return;
            } else {// 失败
                this.activity.handler.sendEmptyMessage(4);
                return;
            }
        } catch (Exception e) {
            e.getStackTrace();
            // A missing or non-integer status also ends here, because getInt throws in that case.
            activity.handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MyLoger.e("AddSupportDataActivity", "联网失败了" + msg);
        this.activity.handler.sendEmptyMessage(4);
    }
}
