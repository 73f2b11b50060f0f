/*
 * Parses a non-empty followed-lines body with parseResult, then stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;


class FocusLineSuccessRunnable implements Runnable {
   private final ResponseInfo<String> responseData;
   final FocusLineRequestCallback focusCallback;

   FocusLineSuccessRunnable(FocusLineRequestCallback callback, ResponseInfo<String> responseData) {
      this.focusCallback = callback;
      this.responseData = responseData;
   }

   public void run() {
      // A null or empty body skips both the parsing and the loading-view update, so the loading
      // view is left as it was.
      if(!TextUtils.isEmpty((CharSequence)this.responseData.result)) {
         this.focusCallback.focusActivity.parseResult(this.responseData.result);
         this.focusCallback.focusActivity.loadingView.clearAnimation();
         this.focusCallback.focusActivity.loadingView.setVisibility(View.GONE);
      }

   }
}
