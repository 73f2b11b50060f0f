/*
 * Dialog button listener that asks the advertisement detail activity to start a direct call to a
 * fixed number on any click. The which index is ignored.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Listener for the call button in the advertisement detail activity.
 */
class AdvertisementCallListener implements DialogInterface.OnClickListener {
    /**
     * Activity used to start the call intent, held for the listener's whole life.
     */
    final AdvertisementDetalActivity activity;

    AdvertisementCallListener(AdvertisementDetalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
        // 直接拨打电话
        activity.startActivity(intent);
    }
}
