package com.dortanor.supeitong.fragment.vip;

import android.text.TextUtils;

class ShowFocusLineResultTask implements Runnable {
    final FocusLineLoadCallback callback;
    private final cc.e_2 responseData;

    ShowFocusLineResultTask(FocusLineLoadCallback focusLineLoadCallback, cc.e_2 responseData1) {
        callback = focusLineLoadCallback;
        responseData = responseData1;
    }

    @Override
    public void run() {
        // The spinner always stops. If responseData.a is null or empty, the list is left
        // untouched.
        callback.focusLineActivity.loadingImage.clearAnimation();
        callback.focusLineActivity.loadingImage.setVisibility(8);
        if (!TextUtils.isEmpty((CharSequence) responseData.a)) {
            callback.focusLineActivity.handleFocusList((String) responseData.a);
        }
    }
}
