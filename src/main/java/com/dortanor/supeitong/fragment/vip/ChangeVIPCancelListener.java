/*
 * Dialog click handler that only dismisses the dialog, leaving isRequesting, agreed and all other
 * activity state unchanged.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class ChangeVIPCancelListener implements DialogInterface.OnClickListener {
    final ChangeVIPActivity activity;

    ChangeVIPCancelListener(ChangeVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
