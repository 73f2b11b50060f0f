/*
 * Connects the garage submission request to AddGarageActivity and logs a failure's message under
 * the AddGarageActivity tag before the dialog is ended.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AddGarageCallback extends RequestCallBack<String> {
    final AddGarageActivity garageActivity;

    AddGarageCallback(AddGarageActivity addGarageActivity) {
        garageActivity = addGarageActivity;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddGarageActivity", "联网失败" + s);
        // A failure only ends the dialog. Success passes a non-null responseData.result to
        // handleSubmitResult.
        garageActivity.loadingDialog.endLoad();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        // This path does not touch loadingDialog, so ending it after a success is outside this
        // callback.
        String res = responseData.result;
        if (res != null) {
            garageActivity.handleSubmitResult(res);
        }
    }
}
