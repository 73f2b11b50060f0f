/*
 * Dialog button listener that starts a direct call to the phone number held in the bid detail
 * activity's loaded detail info.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * Listener for call button in the bid detail activity.
 */
class BidDetailCallListener implements DialogInterface.OnClickListener {
    final BidDetailActivity activity;

    BidDetailCallListener(BidDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyLoger.i("BidDetailActivity", "条目点击拨打的电话是：" + activity.detailInfo.data.user_true_name);
        // Reads detailInfo.data when the button is clicked, so the detail must already be loaded
        // into the activity before this dialog can be answered.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.detailInfo.data.user_phone));
        activity.startActivity(intent);
    }
}
