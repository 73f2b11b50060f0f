/*
 * Splash dialog button handler. It dismisses the dialog, then either closes the splash activity
 * when dialogShown is true, or restarts the delayed jump to the next page otherwise.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

/**
 * 
 * Dialog点击监听器
 * 
 */
class SplashDialogClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashDialogClickListener(SplashActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.dialogShown) {
            dialog.dismiss();
            activity.finish();//退出app
        } else {
            dialog.dismiss();
            activity.jumpAfterDelay();//再倒计时刷新
        }
    }
}
