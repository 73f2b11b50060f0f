/*
 * Dialog button listener that phones the user_phone of the activity's loaded carInfo. ACTION_CALL
 * places the call directly, so the app needs the CALL_PHONE permission.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CallDriverListener implements DialogInterface.OnClickListener {
    final CarsProfilesActivity activity;

    CallDriverListener(CarsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {


        Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri
                .parse("tel:"+ activity.carInfo.data.user_phone));
        activity.startActivity(phoneIntent);
    }
}
