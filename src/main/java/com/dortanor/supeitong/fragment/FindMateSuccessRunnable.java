/*
 * Runs on the fragment's handler after the delay set by FindMateCallback. It passes the response
 * body to handleResponse, then stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;


/**
 * The body is cast to String because responseBodyResResponse is a raw ResponseInfo.
 */
class FindMateSuccessRunnable implements Runnable {

    final FindMateCallback callback;
    private final ResponseInfo responseBodyResResponse;

    FindMateSuccessRunnable(FindMateCallback callback, ResponseInfo responseBodyResResponse) {
        this.callback = callback;
        this.responseBodyResResponse = responseBodyResResponse;
    }

    @Override
    public void run() {
        String result = (String) responseBodyResResponse.result;
        callback.fragment.handleResponse(result);

        // The loading view is hidden only after handleResponse returns; if handleResponse throws,
        // the view stays visible.
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
    }

}
