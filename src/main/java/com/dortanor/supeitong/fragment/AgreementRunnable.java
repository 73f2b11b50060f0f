/*
 * Logs the given message under the AgreementFragment tag, then switches the fragment reached
 * through the callback from its list to the no-signal layout and stops and hides the loading
 * image.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

import com.dortanor.supeitong.utils.MyLoger;

class AgreementRunnable implements Runnable {

    final AgreementCallback callback;
    private final String message;

    AgreementRunnable(AgreementCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        MyLoger.i("AgreementFragment", message);
        // Only a pending load-more resets page to 1; otherwise page is left as it is.
        if (callback.fragment.isLoadingMore) {
            callback.fragment.page = 1;
        }
        callback.fragment.listView.setVisibility(View.GONE);
        callback.fragment.loadingImage.clearAnimation();
        callback.fragment.loadingImage.setVisibility(View.GONE);
        callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
    }

}
