/*
 * Hands the collection list body to the fragment's handleResponse, then stops the loading
 * animation and hides the loading view. The spinner stops only once handleResponse returns.
 */
package com.dortanor.supeitong.fragment.vip;



import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
class CollectionSuccessRunnable implements Runnable {
   private final ResponseInfo<String> responseData;
   final CollectionRequestCallback collectionCallback;

   CollectionSuccessRunnable(CollectionRequestCallback callback, ResponseInfo<String> responseData) {
      this.collectionCallback = callback;
      this.responseData = responseData;
   }

   public void run() {
      this.collectionCallback.collectionFragment.handleResponse(this.responseData.result);
      this.collectionCallback.collectionFragment.loadingView.clearAnimation();
      this.collectionCallback.collectionFragment.loadingView.setVisibility(View.GONE);
   }
}
