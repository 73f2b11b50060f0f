/*
 * Confirm action of the dialog built by CallConfirmListener. It dials the chosen bidder's
 * user_phone with ACTION_CALL, starting the intent from the activity reached through
 * parent.adapter.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dortanor.supeitong.domain.WatchBidderInfo;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * 联系竞标商家时弹出的对话框单击监听器
 * 其功能即拨打电话
 *
 */
class CallDialogClickListener implements DialogInterface.OnClickListener{

    /**
     * The bidder object captured when the dialog was built, not looked up by position, so the
     * number belongs to the bidder whose button opened the dialog.
     */
    private final WatchBidderInfo.BidderInfo bidder;
    final CallConfirmListener parent;

    CallDialogClickListener(CallConfirmListener parent,WatchBidderInfo.BidderInfo bidder) {
        this.parent = parent;
        this.bidder = bidder;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MyLoger.i("WatchBidderActivity", "条目点击拨打的电话是：" + bidder.user_phone);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bidder.user_phone));
        parent.adapter.activity.startActivity(intent);
    }
}
