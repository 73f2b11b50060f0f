/*
 * Shows the followed-lines failure state: the list and loading view are hidden and the no-signal
 * layout is shown.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class FocusLineErrorRunnable implements Runnable {
   final FocusLineRequestCallback focusCallback;

   FocusLineErrorRunnable(FocusLineRequestCallback callback) {
      this.focusCallback = callback;
   }

   public void run() {
      // Only a failed pull-to-refresh puts page back to 1; any other failure keeps the current
      // page.
      if(this.focusCallback.focusActivity.pullRefreshing) {
         this.focusCallback.focusActivity.page = 1;
      }

      this.focusCallback.focusActivity.listView.setVisibility(View.GONE);
      this.focusCallback.focusActivity.loadingView.clearAnimation();
      this.focusCallback.focusActivity.loadingView.setVisibility(View.GONE);
      this.focusCallback.focusActivity.noSignalLayout.setVisibility(View.VISIBLE);
   }
}
