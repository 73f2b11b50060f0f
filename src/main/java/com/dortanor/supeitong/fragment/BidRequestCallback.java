/*
 * Receives the result of the bid list HTTP request for FindBidFragment and defers the UI work by
 * 500 ms on the fragment's handler: success goes to HandleResultRunnable, failure is logged and
 * goes to HideLoadingRunnable.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class BidRequestCallback extends RequestCallBack<String>
{
    final FindBidFragment fragment;

    BidRequestCallback(FindBidFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> response)
    {
        fragment.handler.postDelayed(new HandleResultRunnable(this, response), 500);
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        MyLoger.i("FindBidFragment", msg);
        fragment.handler.postDelayed(new HideLoadingRunnable(this), 500);
    }
}
