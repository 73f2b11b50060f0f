/*
 * Passes the car list body as is to the fragment's handleResponse, and only after that returns
 * stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment.vip;



import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
class CarsSuccessRunnable implements Runnable {
   private final ResponseInfo<String> responseData;
   final CarsRequestCallback carsCallback;

   CarsSuccessRunnable(CarsRequestCallback callback, ResponseInfo<String> responseData) {
      this.carsCallback = callback;
      this.responseData = responseData;
   }

   public void run() {
      this.carsCallback.carsFragment.handleResponse(this.responseData.result);
      this.carsCallback.carsFragment.loadingView.clearAnimation();
      this.carsCallback.carsFragment.loadingView.setVisibility(View.GONE);
   }
}
