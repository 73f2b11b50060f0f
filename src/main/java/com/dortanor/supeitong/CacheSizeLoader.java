/*
 * Waits for the boolean callback with lastCallback true, then asks BufferUtils for the cache size
 * and passes a CacheSizeUiCallback that links back to this loader; the string callback is ignored.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.BufferUtils;

import listener.StringCallback;

class CacheSizeLoader implements StringCallback {
    final SettingCenterActivity activity;

    CacheSizeLoader(SettingCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onResult(boolean lastCallback) {
        if (lastCallback) {
            try {
                // Exceptions from the lookup are only printed, so the displayed text stays as it
                // was.
                BufferUtils.getCacheSize(activity.context, new CacheSizeUiCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
