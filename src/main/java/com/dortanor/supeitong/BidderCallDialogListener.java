/*
 * Positive-button handler of the contact dialog on WatchSubmitBidActivity. It reads
 * bidInfo.user_phone at click time, logs it and starts an ACTION_CALL intent with a tel: URI.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * 查看竞标报价时"联系商家时弹出的对话框的单击监听器"
 *
 */
class BidderCallDialogListener implements android.content.DialogInterface.OnClickListener{

    final WatchSubmitBidActivity activity;

    BidderCallDialogListener(WatchSubmitBidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyLoger.i("WatchSubmitBidActivity", "条目点击拨打的电话是：" + activity.bidInfo.user_phone);
        // ACTION_CALL places the call directly rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.bidInfo.user_phone));
        activity.startActivity(intent);
    }
}
