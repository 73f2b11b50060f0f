/*
 * Per-row click handler built by the bid list adapter; on click it opens BidderCommentActivity for
 * the bid at the stored position, flagged as an invite, with that bid's tender_id passed as id.
 */
package com.dortanor.supeitong.fragment;

import android.content.Intent;
import android.view.View;

import com.dortanor.supeitong.BidderCommentActivity;

class BidderCommentClickListener implements View.OnClickListener
{
    final FindBidFragment.BidListAdapter adapterHolder;
    /**
     * Row index captured at bind time and read against the adapter's bids list only on click, so
     * the list must still hold that index then.
     */
    private final int position;

    BidderCommentClickListener(FindBidFragment.BidListAdapter adapterHolder, int position)
    {
        this.adapterHolder = adapterHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(adapterHolder.fragment.hostActivity, BidderCommentActivity.class);
        intent.putExtra("isInvite", true);
        intent.putExtra("id", adapterHolder.bids.get(position).tender_id);  //（邀标）标id
        adapterHolder.fragment.startActivity(intent);
    }
}
