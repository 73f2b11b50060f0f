/*
 * Pull-to-refresh action for the bid list: it resets to page 1, marks refreshing instead of
 * load-more, re-requests with the trimmed city text and no page argument, then ends the refresh
 * indicator.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class RefreshBidRunnable implements Runnable
{
    final FindBidFragment fragment;

    RefreshBidRunnable(FindBidFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.page = 1;
        fragment.isRefreshing = true;
        fragment.isLoadingMore = false;
        fragment.infoText.setVisibility(View.GONE);
        fragment.requestBids(fragment.cityInput.getText().toString().trim(),null, null);
        fragment.finishRefresh();
    }
}
