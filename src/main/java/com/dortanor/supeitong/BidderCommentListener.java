/*
 * Opens BidderCommentActivity for the bidder at a fixed adapter position, passing isInvite false
 * and that bidder's bid_id as "id".
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.view.View;

/**
 * 查看竞标报价界面中每个竞标商家下的
 * "点击评价"的点击监听器
 *
 */
class BidderCommentListener implements  View.OnClickListener{

    private final int position;

    final WatchBidderActivity.BidderAdapter adapter;


    BidderCommentListener(WatchBidderActivity.BidderAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        //点击评价按钮后跳转到评价页面
        Intent intent = new Intent(adapter.activity.context, BidderCommentActivity.class);
        intent.putExtra("isInvite",false);
        // position is captured when the listener is made, so this reads whatever bidder sits at
        // that index in adapter.bidders at click time.
        intent.putExtra("id",adapter.bidders.get(position).bid_id);
        adapter.activity.startActivity(intent);
    }
}
