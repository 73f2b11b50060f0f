/*
 * Requests the next page of supports for the selected category, city and position. It marks the
 * fragment as loading more and then calls finishRefresh.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class FindMateLoadMoreRunnable implements Runnable {

    final FindMateFragment fragment;

    FindMateLoadMoreRunnable(FindMateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.noSignalLayout.setVisibility(View.GONE);
        fragment.refreshing = false;
        fragment.loadingMore = true;
        fragment.page++;
        // When nothing has been loaded yet, load-more fetches page 1 instead; for example, page 1
        // would otherwise become 2 and skip the first rows.
        if (fragment.supportList.size() == 0) {
            fragment.page = 1;
        }
        fragment.infoText.setVisibility(View.GONE);

        String category = fragment.categoryText.getText().toString();
        if ("全部".equals(category)) {
            category = null;
        }
        fragment.requestSupports(category, fragment.city, fragment.latitude,
                fragment.longitude, fragment.page + "", null);
        fragment.finishRefresh();
    }

}
