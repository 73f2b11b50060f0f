/*
 * Receives the followed-lines result and logs any failure message. It then posts
 * FocusLineSuccessRunnable or FocusLineErrorRunnable to the activity's handler after 500 ms to
 * update the views.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class FocusLineRequestCallback extends RequestCallBack<String> {
   final MyFocusLineActivity focusActivity;

   FocusLineRequestCallback(MyFocusLineActivity activity) {
      this.focusActivity = activity;
   }

   public void onFailure(HttpException error, String msg) {
      MyLoger.i("MyFocusLineActivity", msg);
      this.focusActivity.handler.postDelayed(new FocusLineErrorRunnable(this), 500L);
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      this.focusActivity.handler.postDelayed(new FocusLineSuccessRunnable(this, responseData), 500L);
   }
}
