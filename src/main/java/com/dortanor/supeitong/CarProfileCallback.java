/*
 * Handles the HTTP reply for a car profile. The JSON body is parsed with the activity's Gson into
 * carInfo, and its status decides what happens after a 500 ms delay on the activity's handler.
 * Both a request failure and an unknown status post a CarProfileRetryTask, which is given this
 * callback so it can reach the activity.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.CarProInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class CarProfileCallback extends RequestCallBack<String> {
    final CarsProfilesActivity activity;

    CarProfileCallback(CarsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MyLoger.i("CarsProfilesActivity", msg);
        activity.handler.postDelayed(new CarProfileRetryTask(this), 500);
    }
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        final String json = responseInfo.result;
        // carInfo is replaced before the status is checked, so it holds this reply even when the
        // status is unknown.
        activity.carInfo = activity.gson.fromJson(json, CarProInfo.class);

        MyLoger.i("CarsProfilesActivity", activity.carInfo.toString());

        // "200" posts 0 and "201" posts 1. Any other status switches to the no-signal view, as on
        // failure.
        if ("200".equals(activity.carInfo.status)) {
            activity.handler.sendEmptyMessageDelayed(0, 500);
        } else if ("201".equals(activity.carInfo.status)) {
            activity.handler.sendEmptyMessageDelayed(1, 500);
        } else {
            activity.handler.postDelayed(new CarProfileRetryTask(this), 500);
        }
    }
}
