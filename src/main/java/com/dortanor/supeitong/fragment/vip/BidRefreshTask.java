/*
 * Loads the next page of the bid list, picking the endpoint from history mode and the checked
 * invite tab, then ends the refresh.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.dortanor.supeitong.ApiConfig;

class BidRefreshTask implements Runnable {
   final MyBidFragment bidFragment;

   BidRefreshTask(MyBidFragment fragment) {
      this.bidFragment = fragment;
   }

   public void run() {
      // These flags mark the load as load-more rather than update, and both are set before the
      // request is sent.
      this.bidFragment.isUpdating = false;
      this.bidFragment.isLoadingMore = true;
      MyBidFragment fragment = this.bidFragment;
      // The page goes up before the request is built, so a list showing page 2 asks for page 3.
      fragment.page = fragment.page + 1;
      this.bidFragment.infoText.setVisibility(View.GONE);
      if(this.bidFragment.isHistory) {
         if(this.bidFragment.inviteBidButton.isChecked()) {
            this.bidFragment.requestBidList(ApiConfig.TENDER_HISTORY_URL, String.valueOf(this.bidFragment.page), null);
         } else {
            this.bidFragment.requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL, String.valueOf(this.bidFragment.page), null);
         }
      } else if(this.bidFragment.inviteBidButton.isChecked()) {
         this.bidFragment.requestBidList(ApiConfig.MY_TENDER_URL, String.valueOf(this.bidFragment.page), null);
      } else {
         this.bidFragment.requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, String.valueOf(this.bidFragment.page), null);
      }

      // finishRefresh is called as soon as requestBidList returns, without waiting for the reply.
      this.bidFragment.finishRefresh();
   }
}
