/*
 * Starts a phone call to a fixed number through the advertisement detail activity when the dialog
 * button it is attached to is clicked, whatever the which index.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Listener for the call button in the advertisement detail activity.
 */
class AdvertisementCallConfirmListener implements DialogInterface.OnClickListener {
    final AdvertisementDetalActivity activity;

    AdvertisementCallConfirmListener(AdvertisementDetalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // ACTION_CALL dials without showing the dialer, so the platform requires the CALL_PHONE
        // permission for this intent to start.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
        // 直接拨打电话
        activity.startActivity(intent);
    }
}
