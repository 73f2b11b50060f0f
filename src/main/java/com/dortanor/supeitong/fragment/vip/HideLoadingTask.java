/*
 * Runnable posted after a failed list load. It hides the list, stops and hides the loading image,
 * and shows the no-signal layout on AddFocusLineActivity.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class HideLoadingTask implements Runnable {
    final FocusLineLoadCallback callback;

    HideLoadingTask(FocusLineLoadCallback focusLineLoadCallback) {
        callback = focusLineLoadCallback;
    }

    @Override
    public void run() {
        callback.focusLineActivity.listView.setVisibility(View.GONE);
        callback.focusLineActivity.loadingImage.clearAnimation();
        callback.focusLineActivity.loadingImage.setVisibility(View.GONE);
        callback.focusLineActivity.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
