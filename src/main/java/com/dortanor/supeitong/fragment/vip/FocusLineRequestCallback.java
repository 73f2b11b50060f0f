package com.dortanor.supeitong.fragment.vip;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallback;
import http.ResponseData;

/**
 * Logs the failure message. Both outcomes are then posted to the activity's handler with a 500 ms
 * delay.
 */
class FocusLineRequestCallback extends RequestCallback<String> {
   final MyFocusLineActivity focusActivity;

   FocusLineRequestCallback(MyFocusLineActivity activity) {
      this.focusActivity = activity;
   }

   public void onFailure(HttpException error, String msg) {
      MyLoger.i("MyFocusLineActivity", msg);
      this.focusActivity.handler.postDelayed(new FocusLineErrorRunnable(this), 500L);
   }

   public void onSuccess(ResponseData<String> responseData) {
      this.focusActivity.handler.postDelayed(new FocusLineSuccessRunnable(this, responseData), 500L);
   }
}
