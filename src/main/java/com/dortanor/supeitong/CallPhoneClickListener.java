/*
 * Dialog button listener that immediately places a phone call, not just opens the dialer, to
 * user_phone from the activity's loaded goods data, so goodsInfo must be set before the dialog is
 * shown.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallPhoneClickListener implements DialogInterface.OnClickListener {
    CallPhoneClickListener(GoodsProfilesActivity activity) {
        this.activity = activity;
    }

    final GoodsProfilesActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 拨打电话

        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + activity.goodsInfo.data.user_phone));
        activity.startActivity(intent);
    }
}
