/*
 * Loads the next page of bids: it flags load-more, advances page, requests that page with the
 * trimmed city text, then ends the refresh indicator.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class LoadMoreBidRunnable implements Runnable
{
    final FindBidFragment fragment;

    LoadMoreBidRunnable(FindBidFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.isRefreshing = false;
        fragment.isLoadingMore = true;
        fragment.page = fragment.page + 1;
        // With an empty list there is nothing to page past; e.g. page 3 becomes 4 normally, but an
        // empty list gives 1.
        if (fragment.bidList.size() == 0) fragment.page = 1;
        fragment.infoText.setVisibility(View.GONE);
        fragment.requestBids(fragment.cityInput.getText().toString().trim(), fragment.page+"", null);
        fragment.finishRefresh();
    }
}
