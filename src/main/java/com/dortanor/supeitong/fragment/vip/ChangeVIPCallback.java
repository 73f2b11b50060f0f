/*
 * Parses the VIP-upgrade reply and clears the activity's isRequesting flag on every path except
 * 40001. On 40001 the flag stays set while a login runs and ChangeVIPLoginCallback submits again.
 * Status 200 sends code 2 and 202 sends code 3. Other statuses send 0, which ChangeVIPHandler has
 * no case for.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class ChangeVIPCallback extends RequestCallBack<String> {
    final ChangeVIPActivity activity;

    ChangeVIPCallback(ChangeVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res = responseInfo.result;
        MyLoger.i("ChangeVIPFragment", "result:" + responseInfo.result);
        try {
            int status = new JSONObject(res).getInt("status");
            System.out.println("ok" + res);
            if (status == 200) {
                this.activity.isRequesting = false;
                this.activity.handler.sendEmptyMessage(2);
            } else if (status == 202) {
                this.activity.isRequesting = false;
                this.activity.handler.sendEmptyMessage(3);
            } else if (status == 40001) {// 未登录
                // isRequesting stays true here; ChangeVIPLoginCallback clears it just before
                // calling submitVip again.
                this.activity.loginUtils.login(new ChangeVIPLoginCallback(this));
            } else {
                this.activity.isRequesting = false;
                this.activity.handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse and network failures only clear the flag and log. No message reaches the
            // handler, so no toast is shown.
            activity.isRequesting = false;
            MyLoger.i("ChangeVIPFragment", "json解析失败");
        }
    }

    @Override
    public void onFailure(HttpException e, String msg) {
        System.out.println("error");
        this.activity.isRequesting = false;
    }
}
