/*
 * Runnable that writes the given text into cacheSizeText, reaching the activity through
 * callback.owner; CacheSizeUiCallback runs it via runOnUiThread.
 */
package com.dortanor.supeitong;

class CacheSizeUpdateTask implements Runnable {
    final CacheSizeUiCallback callback;
    private final String text;

    CacheSizeUpdateTask(CacheSizeUiCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        callback.owner.activity.cacheSizeText.setText(text);
    }
}
