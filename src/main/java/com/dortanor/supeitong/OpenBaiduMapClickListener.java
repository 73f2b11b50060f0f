/*
 * Dialog button listener that closes the dialog and then hands the activity's context to the map
 * SDK's OpenClientUtil.getLatestBaiduMapApp.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.baidu.mapapi.utils.OpenClientUtil;

class OpenBaiduMapClickListener implements DialogInterface.OnClickListener {
    OpenBaiduMapClickListener(LogisticsProfilesActivity activity) {
        this.activity = activity;
    }

    final LogisticsProfilesActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        OpenClientUtil.getLatestBaiduMapApp(activity.context);
    }
}
