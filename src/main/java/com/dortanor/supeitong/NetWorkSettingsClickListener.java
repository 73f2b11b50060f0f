/*
 * Dialog button handler for the splash screen's network receiver. It opens the system Settings
 * screen, then sets the splash activity's showNoNetworkAlert flag to true.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class NetWorkSettingsClickListener implements DialogInterface.OnClickListener {
    final SplashActivity.NetWorkReceiver receiver;

    NetWorkSettingsClickListener(SplashActivity.NetWorkReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        receiver.activity.startActivity(intent);
        receiver.activity.showNoNetworkAlert = true;
    }
}
