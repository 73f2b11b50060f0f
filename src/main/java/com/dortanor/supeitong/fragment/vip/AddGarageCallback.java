package com.dortanor.supeitong.fragment.vip;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AddGarageCallback extends cd.d_2<String> {
    final AddGarageActivity garageActivity;

    AddGarageCallback(AddGarageActivity addGarageActivity) {
        garageActivity = addGarageActivity;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddGarageActivity", "联网失败" + s);
        // A failure only ends the dialog. Success passes a non-null responseData.a to
        // handleSubmitResult.
        garageActivity.loadingDialog.endLoad();
    }

    @Override
    public void onSuccess(cc.e_2<String> responseData) {
        String res = responseData.a;
        if (res != null) {
            garageActivity.handleSubmitResult(res);
        }
    }
}
