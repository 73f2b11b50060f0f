/*
 * Loads an existing goods entry for AddGoodsDataFragment. The body is parsed with the fragment's
 * Gson into goodsInfo. Status "200" leads to fillUpdateData, and any other status or a network
 * failure sends code 4 to the fragment's handler.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.UpDateMyGoodsInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class GoodsInfoCallback extends RequestCallBack<String> {
    final AddGoodsDataFragment goodsDataFragment;

    GoodsInfoCallback(AddGoodsDataFragment addGoodsDataFragment) {
        goodsDataFragment = addGoodsDataFragment;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddCarDataFragment", "获取货源信息联网错误" + s);
        goodsDataFragment.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddCarDataFragment", "getcarsouce:" + res);
        goodsDataFragment.goodsInfo = goodsDataFragment.gson.fromJson(res, UpDateMyGoodsInfo.class);
        // Unlike the car version, the loader is not ended in this callback. On failure,
        // AddGoodsHandler ends it while handling code 4.
        if ("200".equals(goodsDataFragment.goodsInfo.status)) {
            goodsDataFragment.fillUpdateData();
            return;
        } else {
            MyLoger.e("AddCarDataFragment", "查询车源失败" + goodsDataFragment.goodsInfo.status + goodsDataFragment.goodsInfo.msg);
            goodsDataFragment.handler.sendEmptyMessage(4);
            return;
        }
    }
}
