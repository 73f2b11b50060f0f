/*
 * Button handler for the location-permission dialog. It turns the tips preference off, so the
 * getTips check in HomeLocationRunnable skips the dialog from then on, and then dismisses it.
 */
package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;

class HomeLocationDialogListener implements DialogInterface.OnClickListener {

    final HomeLocationRunnable parent;

    HomeLocationDialogListener(HomeLocationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.locationListener.fragment.userPrefs.setTips(false);
        dialog.dismiss();
    }

}
