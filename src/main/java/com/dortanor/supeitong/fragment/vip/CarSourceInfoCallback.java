/*
 * Loads an existing car entry for AddCarDataFragment. The response is parsed with the fragment's
 * Gson into carInfo, and the loading view ends. Status "200" leads to fillCarData. Any other
 * status, or a network failure, sends code 4 to the fragment's handler, which shows a failure
 * toast.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.UpDateMyCarInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddCarDataFragment

class CarSourceInfoCallback extends RequestCallBack<String> {
    final AddCarDataFragment carDataFragment;

    CarSourceInfoCallback(AddCarDataFragment addCarDataFragment) {
        carDataFragment = addCarDataFragment;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddCarDataFragment", "获取车源信息联网错误" + s);
        carDataFragment.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddCarDataFragment", "getcarsouce:" + res);
        // carInfo is replaced before the status check, so it holds a failed response too. Because
        // "200".equals is used, a null status counts as failure rather than throwing.
        carDataFragment.carInfo = carDataFragment.gson.fromJson(res, UpDateMyCarInfo.class);
        carDataFragment.loadingView.endLoad();
        if ("200".equals(carDataFragment.carInfo.status)) {
            carDataFragment.fillCarData();
            return;
        } else {
            MyLoger.e("AddCarDataFragment", "查询车源失败" + carDataFragment.carInfo.status + carDataFragment.carInfo.msg);
            carDataFragment.handler.sendEmptyMessage(4);
            return;
        }
    }
}
