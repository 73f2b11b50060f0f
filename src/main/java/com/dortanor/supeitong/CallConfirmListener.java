/*
 * Click handler for a bidder's contact button in WatchBidderActivity. It shows a non-cancelable
 * confirmation dialog whose confirm button is a CallDialogClickListener bound to this bidder, and
 * whose cancel button only closes the dialog.
 */
package com.dortanor.supeitong;

import android.app.AlertDialog;
import android.view.View;

import com.dortanor.supeitong.domain.WatchBidderInfo;

/**
 * 单击发布的竞标商家下"联系竞标商家"按钮的点击监听器
 *
 */
class CallConfirmListener implements View.OnClickListener{

    private final WatchBidderInfo.BidderInfo bidder ;

    final WatchBidderActivity.BidderAdapter adapter;

    CallConfirmListener(WatchBidderActivity.BidderAdapter adapter, WatchBidderInfo.BidderInfo bidderInfo) {
        this.adapter = adapter;
        this.bidder = bidderInfo;
    }

    @Override
    public void onClick(View view) {
        //弹出拨号提示窗口
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity.context);
        builder.setTitle("拨打电话");
        // With setCancelable(false), back or an outside tap does not dismiss the dialog; only the
        // two buttons do.
        builder.setCancelable(false);
        builder.setMessage("确认要拨打电话么?");
        builder.setPositiveButton("确认", new CallDialogClickListener(this,bidder));
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
