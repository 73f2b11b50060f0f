/*
 * Shows a cache size string in the activity's cacheSizeText view when the string callback fires;
 * the boolean callback does nothing.
 */
package com.dortanor.supeitong;

import android.text.TextUtils;

import com.dortanor.supeitong.utils.MyLoger;

import listener.StringCallback;

class CacheSizeCallback implements StringCallback {
    private final SettingCenterActivity activity;

    CacheSizeCallback(SettingCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        MyLoger.i("SettingCenterFragment", "缓存大小：" + result);
        // An empty or null result leaves the current text unchanged.
        if (!TextUtils.isEmpty(result)) {
            activity.cacheSizeText.setText(result);
        }
    }

    @Override
    public void onResult(boolean lastCallback) {

    }
}
