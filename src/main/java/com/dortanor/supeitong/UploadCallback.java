/*
 * Handles the confirm request of the upload screen by turning each outcome into one handler
 * message. A JSON reply with integer status 200 sends 9. Any other status, a parse error, a
 * missing status or a network failure sends 8. UploadResultHandler then shows the matching toast.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class UploadCallback extends RequestCallBack<String> {
    final GoodsUpLoadImgActivity activity;

    UploadCallback(GoodsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String JSONStr = responseInfo.result;
        MyLoger.i("GoodsUpLoadImgActivity", "res:" + JSONStr);
        try {
            JSONObject jsonObject = new JSONObject(JSONStr);
            // getInt throws when status is missing or not numeric, so that reply ends in the catch
            // and counts as a failure.
            int status = jsonObject.getInt("status");
            if (status == 200) {
                activity.handler.sendEmptyMessage(9);
            } else activity.handler.sendEmptyMessage(8);
        } catch (Exception e) {
            e.getStackTrace();
            activity.handler.sendEmptyMessage(8);
        }

    }

    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("GoodsUpLoadImgActivity", "请求失败");
        activity.handler.sendEmptyMessage(8);

    }
}
