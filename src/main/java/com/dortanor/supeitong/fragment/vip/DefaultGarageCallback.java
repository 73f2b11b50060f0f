/*
 * Fetches the user's default garage for AddCarDataFragment. Status 200 copies garage_id, car_num
 * and onclicks from the data object into the fragment, then sends code 5 so the handler shows the
 * car number. Status 201 means there is no default, and it only ends the loading view. Any other
 * status, a parse error or a network failure sends code 4.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

class DefaultGarageCallback extends RequestCallBack<String> {
    final AddCarDataFragment carDataFragment;

    DefaultGarageCallback(AddCarDataFragment addCarDataFragment) {
        carDataFragment = addCarDataFragment;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.e("AddCarDataFragment", "错误");
        carDataFragment.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddCarDataFragment", "res:" + res);
        try {
            JSONObject jsob = new JSONObject(res);
            int status = jsob.getInt("status");
            if (status == 200) {
                JSONObject jobject = jsob.getJSONObject("data");
                carDataFragment.garageId = jobject.getString("garage_id");
                carDataFragment.carNum = jobject.getString("car_num");
                // onclicks arrives as a string: "3" becomes publishCount 3. A non-numeric value
                // throws NumberFormatException, which the catch turns into code 4, after garageId
                // and carNum were already assigned.
                carDataFragment.publishCount = Integer.parseInt(jobject.getString("onclicks"));
                carDataFragment.handler.sendEmptyMessage(5);
            } else if (status == 201) {
                MyLoger.i("AddCarDataFragment", "没有默认车辆");
                carDataFragment.loadingView.endLoad();
            } else {
                carDataFragment.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.getStackTrace();
            carDataFragment.handler.sendEmptyMessage(4);
        }
    }
}
