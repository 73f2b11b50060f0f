/*
 * Handles the response to a feedback submission from FeedbackActivity. A non-empty JSON body has
 * its msg shown as a toast whatever the status, and the activity closes only on status 200. A
 * network failure shows a slow-network toast instead.
 */
package com.dortanor.supeitong;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackCallback extends RequestCallBack<String> {
    final FeedbackActivity activity;

    FeedbackCallback(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(this.activity, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        if (!TextUtils.isEmpty(responseInfo.result)) {
            try {
                JSONObject object = new JSONObject(responseInfo.result);
                // msg is read and shown before status, so the toast still appears when status is
                // missing or not an integer.
                String msg = (String) object.get("msg");
                Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
                int status = object.getInt("status");
                MyLoger.i("FeedbackActivity", "msg:" + msg + "status:" + status);
                if (200 == status) {
                    this.activity.finish();
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed, and the activity stays open.
                e.printStackTrace();
            }
        }
    }
}
