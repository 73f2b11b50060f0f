/*
 * Receives the car list result and, 500 ms later, posts CarsSuccessRunnable or CarsErrorRunnable
 * to the fragment's handler to do the view work. The failure message is not used.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class CarsRequestCallback extends RequestCallBack<String> {
   final MyCarsFragment carsFragment;

   CarsRequestCallback(MyCarsFragment fragment) {
      this.carsFragment = fragment;
   }

   public void onFailure(HttpException error, String msg) {
      this.carsFragment.handler.postDelayed(new CarsErrorRunnable(this), 500L);
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      this.carsFragment.handler.postDelayed(new CarsSuccessRunnable(this, responseData), 500L);
   }
}
