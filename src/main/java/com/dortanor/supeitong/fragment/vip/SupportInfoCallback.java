/*
 * Loads an existing support entry for AddSupportDataActivity. The body is parsed with the
 * activity's Gson into supportInfo, and the loadFast loader ends. Status "200" fills the form
 * through fillForm. Any other status, or a network failure, sends code 4, which AddSupportHandler
 * turns into a failure toast.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.UpDateMySuppInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class SupportInfoCallback extends RequestCallBack<String> {
    final AddSupportDataActivity supportDataActivity;

    SupportInfoCallback(AddSupportDataActivity addSupportDataActivity) {
        supportDataActivity = addSupportDataActivity;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddSupportDataActivity", "获取配套信息联网错误" + s);
        supportDataActivity.loadFast.endLoad();
        supportDataActivity.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddSupportDataActivity", "getcarsouce:" + res);
        supportDataActivity.supportInfo = supportDataActivity.gson.fromJson(res, UpDateMySuppInfo.class);
        // The loader ends before the status check, so both branches leave it stopped, and
        // AddSupportHandler ends it again for code 4.
        supportDataActivity.loadFast.endLoad();
        if ("200".equals(supportDataActivity.supportInfo.status)) {
            supportDataActivity.fillForm();
            return;
        } else {
            MyLoger.e("AddSupportDataActivity", "查询配套失败" + supportDataActivity.supportInfo.status + supportDataActivity.supportInfo.msg);
            supportDataActivity.handler.sendEmptyMessage(4);
            return;
        }
    }
}
