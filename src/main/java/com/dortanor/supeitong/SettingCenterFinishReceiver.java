/*
 * Finishes the settings activity on every broadcast it receives, ignoring the intent's contents;
 * which actions reach it depends on the filter it is registered with.
 */
package com.dortanor.supeitong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingCenterFinishReceiver extends BroadcastReceiver {
    private final SettingCenterActivity activity;

    SettingCenterFinishReceiver(SettingCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
