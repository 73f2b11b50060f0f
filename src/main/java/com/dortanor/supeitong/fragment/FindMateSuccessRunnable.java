package com.dortanor.supeitong.fragment;

import android.view.View;

import http.ResponseData;

/**
 * The body is cast to String because responseBodyResResponse is a raw ResponseData.
 */
class FindMateSuccessRunnable implements Runnable {

    final FindMateCallback callback;
    private final ResponseData responseBodyResResponse;

    FindMateSuccessRunnable(FindMateCallback callback, ResponseData responseBodyResResponse) {
        this.callback = callback;
        this.responseBodyResResponse = responseBodyResResponse;
    }

    @Override
    public void run() {
        String result = (String) responseBodyResResponse.body;
        // The response is parsed before the loading view is hidden.
        callback.fragment.parseResponse(result);

        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
    }

}
