/*
 * Runnable posted after a successful list load.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;

class ShowFocusLineResultTask implements Runnable {
    final FocusLineLoadCallback callback;
    /**
     * This is a raw ResponseInfo, so result is an Object and is cast to CharSequence and then
     * String. A non-String result would throw ClassCastException.
     */
    private final ResponseInfo responseData;

    ShowFocusLineResultTask(FocusLineLoadCallback focusLineLoadCallback, ResponseInfo responseData1) {
        callback = focusLineLoadCallback;
        responseData = responseData1;
    }

    @Override
    public void run() {
        // The spinner always stops. If responseData.result is null or empty, the list is left
        // untouched.
        callback.focusLineActivity.loadingImage.clearAnimation();
        callback.focusLineActivity.loadingImage.setVisibility(View.GONE);
        if (!TextUtils.isEmpty((CharSequence) responseData.result)) {
            callback.focusLineActivity.handleFocusList((String) responseData.result);
        }
    }
}
