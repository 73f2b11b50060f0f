/*
 * Reloads the supports list from the start. page goes to 1, refreshing is set and loadingMore
 * cleared before the request, and finishRefresh is called after the request is sent.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class FindMateRefreshRunnable implements Runnable {

    final FindMateFragment fragment;

    FindMateRefreshRunnable(FindMateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.page = 1;
        fragment.refreshing = true;
        fragment.loadingMore = false;
        fragment.infoText.setVisibility(View.GONE);

        String category = fragment.categoryText.getText().toString();
        if ("全部".equals(category)) {
            category = null;
        }
        // Unlike load-more, no page number is passed here.
        fragment.requestSupports(category, fragment.city, fragment.latitude, fragment.longitude, null, null);

        fragment.finishRefresh();
    }

}
