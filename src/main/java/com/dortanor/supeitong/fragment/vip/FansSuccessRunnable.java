/*
 * Passes the fans list body to the fragment's handleResponse, then stops and hides the loading
 * view.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;


class FansSuccessRunnable implements Runnable {
   private final ResponseInfo<String> responseData;
   final FansRequestCallback fansCallback;

   FansSuccessRunnable(FansRequestCallback callback, ResponseInfo<String> responseData) {
      this.fansCallback = callback;
      this.responseData = responseData;
   }

   public void run() {
      // The whole body is logged before parsing, so it is recorded even if handleResponse throws.
      MyLoger.i("MyFansFragment", "ok:" + this.responseData.result);
      this.fansCallback.fansFragment.handleResponse(this.responseData.result);
      this.fansCallback.fansFragment.loadingView.clearAnimation();
      this.fansCallback.fansFragment.loadingView.setVisibility(View.GONE);
   }
}
