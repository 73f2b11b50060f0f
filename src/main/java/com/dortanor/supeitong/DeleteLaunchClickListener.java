/*
 * Dialog button handler that posts the delete-launch action for the activity's current launchId
 * through postSign, whichever button it is attached to.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class DeleteLaunchClickListener implements android.content.DialogInterface.OnClickListener {
    final WatchAgreementActivity activity;

    DeleteLaunchClickListener(WatchAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.postSign(ApiConfig.DELETE_LAUNCH_URL, activity.launchId);
    }
}
