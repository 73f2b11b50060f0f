package com.dortanor.supeitong.fragment;

import android.view.View;

class HandleResultRunnable implements Runnable
{
    final BidRequestCallback callback;
    private final cc.e_2 response;

    HandleResultRunnable(BidRequestCallback callback, cc.e_2 response)
    {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        // The body is handed to the fragment first, and only then is the loading animation stopped
        // and hidden.
        callback.fragment.handleResponse((String)response.a);
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
    }
}
