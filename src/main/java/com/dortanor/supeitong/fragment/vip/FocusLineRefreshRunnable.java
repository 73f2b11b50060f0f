/*
 * Reloads the followed list from page 1 for the checked tab, car or goods, sending the activity's
 * latitude and longitude, then ends the pull refresh.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.dortanor.supeitong.ApiConfig;

class FocusLineRefreshRunnable implements Runnable {
   final MyFocusLineActivity focusActivity;

   FocusLineRefreshRunnable(MyFocusLineActivity activity) {
      this.focusActivity = activity;
   }

   public void run() {
      this.focusActivity.addButton.setVisibility(View.GONE);
      // Flags and page are set before requestList is called, and page returns to 1 whatever page
      // was showing.
      this.focusActivity.loadingMore = true;
      this.focusActivity.pullRefreshing = false;
      this.focusActivity.page = 1;
      this.focusActivity.infoText.setVisibility(View.GONE);
      if(this.focusActivity.carRadio.isChecked()) {
         this.focusActivity.requestList(ApiConfig.FOLLOW_CAR_LIST_URL, this.focusActivity.latitude, this.focusActivity.longitude, String.valueOf(this.focusActivity.page), null);
      } else {
         this.focusActivity.requestList(ApiConfig.FOLLOW_GOODS_LIST_URL, this.focusActivity.latitude, this.focusActivity.longitude, String.valueOf(this.focusActivity.page), null);
      }

      // onRefreshComplete runs as soon as requestList returns, without waiting for the reply.
      this.focusActivity.onRefreshComplete();
   }
}
