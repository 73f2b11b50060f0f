/*
 * Receives the cache size string and, when it is non-empty, posts a CacheSizeUpdateTask through
 * the owner activity's runOnUiThread, so the view is updated on the UI thread whatever thread
 * delivers the result.
 */
package com.dortanor.supeitong;

import android.text.TextUtils;

import listener.StringCallback;

class CacheSizeUiCallback implements StringCallback {
    final CacheSizeLoader owner;

    CacheSizeUiCallback(CacheSizeLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            owner.activity.runOnUiThread(new CacheSizeUpdateTask(CacheSizeUiCallback.this, result));
        }
    }

    @Override
    public void onResult(boolean lastCallback) {

    }
}
