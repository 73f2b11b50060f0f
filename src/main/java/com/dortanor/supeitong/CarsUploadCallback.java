/*
 * Turns the result of the image upload into a message on CarsUpLoadImgActivity's handler: 9 when
 * the JSON body has status 200, and 8 otherwise. A network failure, another status, or a body that
 * cannot be parsed all send 8. Each request therefore posts exactly one of the two messages.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class CarsUploadCallback extends RequestCallBack<String> {
    final CarsUpLoadImgActivity activity;

    CarsUploadCallback(CarsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("CarsUpLoadImgActivity", "请求失败");
        this.activity.handler.sendEmptyMessage(8);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res = responseInfo.result;
        MyLoger.i("CarsUpLoadImgActivity", "res:" + res);
        try {
            // getInt throws if status is missing or not numeric, and that case lands in the catch
            // below.
            if (new JSONObject(res).getInt("status") == 200) {
                this.activity.handler.sendEmptyMessage(9);
            } else {
                this.activity.handler.sendEmptyMessage(8);
            }
        } catch (Exception e) {
            e.getStackTrace();
            this.activity.handler.sendEmptyMessage(8);
        }
    }
}
