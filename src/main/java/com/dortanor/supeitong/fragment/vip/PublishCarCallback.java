/*
 * Interprets the car publish response for AddCarDataFragment by its numeric status. Status 200
 * sends code 2 for success and navigation, and 50001 sends code 6. Status 40001 ends the loading
 * view and starts the login flow through NewLoginUtils. Any other status, a JSON error or a
 * network failure sends code 4.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

class PublishCarCallback extends RequestCallBack<String> {
    final AddCarDataFragment carDataFragment;

    PublishCarCallback(AddCarDataFragment addCarDataFragment) {
        carDataFragment = addCarDataFragment;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.i("AddCarDataFragment", "联网失败了" + httpException + "!!!:" + s);
        carDataFragment.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        String res = responseData.result;
        MyLoger.i("AddCarDataFragment", "res:" + res);
        try {
            // Text that is not a JSON object, or that lacks an integer status, throws here, and
            // the catch turns that into code 4.
            JSONObject jsob = new JSONObject(res);
            int status = jsob.getInt("status");
            if (status == 200) {
                carDataFragment.handler.sendEmptyMessage(2);
            } else if (status == 40001) {
                carDataFragment.loadingView.endLoad();
                // Status 40001 sends no handler message, so no toast is shown on this path.
                NewLoginUtils.login(carDataFragment.hostActivity);
            } else if (status == 50001) {
                carDataFragment.handler.sendEmptyMessage(6);
            } else {
                carDataFragment.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            e.getStackTrace();
            carDataFragment.handler.sendEmptyMessage(4);
        }
    }
}
