/*
 * Interprets the goods publish response for AddGoodsDataFragment by its numeric status. Status 200
 * sends code 3 for the success path, and 50001 sends code 5. Status 40001 ends the loader and
 * starts the login flow through NewLoginUtils. Any other status, or a parse error, sends code 4.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddGoodsDataFragment

class PublishGoodsCallback extends RequestCallBack<String> {
    final AddGoodsDataFragment goodsDataFragment;

    PublishGoodsCallback(AddGoodsDataFragment addGoodsDataFragment) {
        goodsDataFragment = addGoodsDataFragment;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddCarDataFragment", "联网失败了" + s);
        // Unlike the car flow, a network failure only ends the loader, so no failure toast is
        // shown from here.
        goodsDataFragment.loader.endLoad();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddCarDataFragment", "res:" + res);
        try {
            JSONObject jsob = new JSONObject(res);
            // getInt also accepts a numeric string such as "200", since org.json coerces it. A
            // missing or non-numeric status throws into the catch.
            int status = jsob.getInt("status");
            if (status == 200) {
                goodsDataFragment.handler.sendEmptyMessage(3);
            } else if (status == 40001) {
                goodsDataFragment.loader.endLoad();
                NewLoginUtils.login(goodsDataFragment.hostActivity);
            } else if (status == 50001) {
                goodsDataFragment.handler.sendEmptyMessage(5);
            } else {
                goodsDataFragment.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.getStackTrace();
            goodsDataFragment.handler.sendEmptyMessage(4);
        }
    }
}
