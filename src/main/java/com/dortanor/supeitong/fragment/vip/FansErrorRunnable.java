package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class FansErrorRunnable implements Runnable {
   final FansRequestCallback fansCallback;

   FansErrorRunnable(FansRequestCallback callback) {
      this.fansCallback = callback;
   }

   /**
    * On failure the refresh and load-more indicators stop, and this list shows infoText rather
    * than a no-signal layout.
    */
   public void run() {
      System.out.println("error");
      this.fansCallback.fansFragment.stopLoading();
      this.fansCallback.fansFragment.loadingView.clearAnimation();
      this.fansCallback.fansFragment.loadingView.setVisibility(View.GONE);
      this.fansCallback.fansFragment.infoText.setVisibility(View.VISIBLE);
   }
}
