/*
 * Handles a tap on one row of the bid list. In history mode it opens the fragment's evaluation
 * dialog; otherwise it starts WatchBidderActivity with the row's tender id, project name and
 * bidder.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.view.View;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.WatchBidderActivity;

class BidItemClickListener implements View.OnClickListener {
   final MyBidFragment.MyBidAdapter adapter;
   /**
    * position is the row index fixed when the listener was made, and every branch reads
    * adapter.bids at that index.
    */
   private final int position;

   BidItemClickListener(MyBidFragment.MyBidAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public void onClick(View v) {
      if(this.adapter.fragment.isHistory) {
         // With the invite tab checked the comment goes to the tender, keyed by tender_id; with
         // the other tab it goes to the submitted bid, keyed by bid_id, each on its own URL.
         if(this.adapter.fragment.inviteBidButton.isChecked()) {
            this.adapter.fragment.showEvaluateDialog(this.adapter.fragment.hostActivity, ApiConfig.TENDER_COMMENT_URL, "tender_id", this.adapter.bids.get(this.position).tender_id);
         } else {
            this.adapter.fragment.showEvaluateDialog(this.adapter.fragment.hostActivity, ApiConfig.TENDER_SUBMIT_COMMENT_URL, "bid_id", this.adapter.bids.get(this.position).bid_id);
         }
      } else {
         Intent intent = new Intent(this.adapter.fragment.hostActivity, WatchBidderActivity.class);
         intent.putExtra("tender_id", this.adapter.bids.get(this.position).tender_id);
         intent.putExtra("project_name", this.adapter.bids.get(this.position).project_name);
         intent.putExtra("bidder_number", this.adapter.bids.get(this.position).bidder);
         this.adapter.fragment.startActivity(intent);
      }

   }
}
