/*
 * Dialog button listener that finishes the splash activity whichever button index it receives.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

class SplashExitClickListener implements DialogInterface.OnClickListener {
    private final SplashActivity activity;

    SplashExitClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
