/*
 * Runs on the bid fragment's handler 500 ms after a successful request: it passes the raw response
 * string to handleResponse and only then stops and hides the loading view.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

class HandleResultRunnable implements Runnable
{
    final BidRequestCallback callback;
    private final ResponseInfo response;

    HandleResultRunnable(BidRequestCallback callback, ResponseInfo response)
    {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run()
    {
        // The field is a raw ResponseInfo, so result needs a cast; BidRequestCallback only ever
        // creates this with a ResponseInfo<String>.
        callback.fragment.handleResponse((String)response.result);
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
    }
}
