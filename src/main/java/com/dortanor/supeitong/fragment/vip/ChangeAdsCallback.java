/*
 * Parses the ad-purchase reply and keeps the parsed object in the activity's responseJson for
 * ChangeAdsHandler to read. Status 200 maps to handler code 2, 202 to 4, 203 to 3 and any other to
 * 0. Status 40001 ends the loading indicator and starts a login whose callback repeats
 * requestAdsInfo.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeAdsCallback extends RequestCallBack<String> {
    final ChangeAdsActivity activity;

    ChangeAdsCallback(ChangeAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res = responseInfo.result;
        MyLoger.i("ChangeAdsActivity", "result:" + responseInfo.result);
        try {
            // Stored before the status check so that the handler, which runs later, reads the
            // price fields from this same object.
            this.activity.responseJson = new JSONObject(res);
            int status = this.activity.responseJson.getInt("status");
            MyLoger.i("ChangeAdsActivity", "ok:" + res);
            if (status == 200) {
                this.activity.handler.sendEmptyMessage(2);
            } else if (status == 202) {
                this.activity.handler.sendEmptyMessage(4);
            } else if (status == 40001) {// 未登录
                // The loader is ended here because no handler message follows this branch.
                activity.loadFast.endLoad();
                activity.loginUtils.login(new ChangeAdsLoginCallback(this));
            } else if (status == 203) {
                this.activity.handler.sendEmptyMessage(3);
            } else {
                this.activity.handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLoger.e("ChangeAdsActivity", "json解析失败");
            // Parse errors and network failures send no handler message, so the loader is closed
            // here and in onFailure.
            activity.loadFast.endLoad();
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        MyLoger.e("ChangeAdsActivity", "error:" + msg);
        activity.loadFast.endLoad();
    }
}
