/*
 * Receives the advertisement detail reply and defers both outcomes by 500 ms on the activity's
 * handler. It posts AdvertisementFailRunnable or AdvertisementSuccessRunnable, which swap the
 * loading view for the content or for the no-signal layout.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 广告点击详细的回调
 * 
 *
 */
class AdvertisementDetailCallback extends RequestCallBack<String>{

    final AdvertisementDetalActivity activity;

    AdvertisementDetailCallback(AdvertisementDetalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {

        MyLoger.i("AdvertisementDetalActivity", s);
        // The failure text s is only logged; the HttpException is not used.
        activity.handler.postDelayed(new AdvertisementFailRunnable(this), 500);
    }

    @Override
    public void onSuccess(ResponseInfo<String> orderDetailCallback) {
        activity.handler.postDelayed(new AdvertisementSuccessRunnable(this,orderDetailCallback), 500);
    }
}
