/*
 * Failure path of the car list request, run after the 500 ms delay: it hides the list and the
 * loading animation and shows noSignalLayout instead.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class HideCarLoadingRunnable implements Runnable
{
    final CarRequestCallback callback;
    HideCarLoadingRunnable(CarRequestCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // A failed load-more resets page to 1, so the next request starts again from the first
        // page.
        if ((callback.fragment).loadingMore) callback.fragment.page = 1;
        callback.fragment.listView.setVisibility(View.GONE);
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
        callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
