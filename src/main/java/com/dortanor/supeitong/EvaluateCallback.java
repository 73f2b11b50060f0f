/*
 * Handles the response to submitting an evaluation from EvaluateAcitivity. A non-empty body is
 * parsed into EvaluateInfo and its msg is shown. Status "200" returns to the caller with an
 * isEvaluate extra, and "40001" starts a login whose callback resubmits. Any other status only
 * shows the message.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.domain.EvaluateInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class EvaluateCallback extends RequestCallBack<String> {
    final EvaluateAcitivity activity;
    /**
     * Kept only so it can be handed to EvaluateLoginCallback when the session has to be renewed.
     */
    private final String evaluation;

    EvaluateCallback(EvaluateAcitivity activity, String evaluation) {
        this.activity = activity;
        this.evaluation = evaluation;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(this.activity, "网速太慢,请稍后再试!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // An empty body is ignored, with no toast.
        if (!TextUtils.isEmpty(responseInfo.result)) {
            MyLoger.i("EvaluateAcitivity", responseInfo.result);
            try {
                EvaluateInfo evaluateInfo = this.activity.gson.fromJson(responseInfo.result, EvaluateInfo.class);
                MyLoger.i("EvaluateAcitivity", evaluateInfo.toString());
                Toast.makeText(this.activity, evaluateInfo.msg, Toast.LENGTH_SHORT).show();
                if ("200".equals(evaluateInfo.status)) {
                    Intent intent = new Intent();
                    intent.putExtra("isEvaluate", true);
                    // The caller receives result code 201 with isEvaluate set to true, and then
                    // this activity closes.
                    this.activity.setResult(201, intent);
                    this.activity.finish();
                } else if ("40001".equals(evaluateInfo.status)) {
                    // session expired: log in again, then resubmit
                    new NewLoginUtils(this.activity.context).login(true, new EvaluateLoginCallback(this, this.evaluation));
                }
            } catch (Exception e) {
                // A parse failure shows the same slow-network toast as a network failure.
                MyLoger.i("EvaluateAcitivity", String.valueOf(e));
                Toast.makeText(this.activity, "网速太慢,请稍后再试!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
