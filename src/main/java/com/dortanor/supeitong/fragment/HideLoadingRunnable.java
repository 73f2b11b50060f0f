/*
 * Failure path of the bid list request, run after the 500 ms delay: it hides the bid list and the
 * loading animation and shows noSignalLayout instead.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class HideLoadingRunnable implements Runnable
{
    final BidRequestCallback callback;

    HideLoadingRunnable(BidRequestCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // A failed load-more resets page to 1, so the next request starts again from the first
        // page.
        if (callback.fragment.isLoadingMore) callback.fragment.page = 1;
        callback.fragment.bidListView.setVisibility(View.GONE);
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
        callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
    }
}
