/*
 * Receives the support-list reply for FindMateFragment and, whatever the outcome, posts the
 * handling to the fragment's handler with a 500 ms delay: FindMateFailureRunnable on failure, or
 * FindMateSuccessRunnable with the raw response on success.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class FindMateCallback extends RequestCallBack<String> {

    final FindMateFragment fragment;

    FindMateCallback(FindMateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        fragment.handler.postDelayed(new FindMateFailureRunnable(this, s), 500);
    }

    @Override
    public void onSuccess(final ResponseInfo<String> responseBodyResResponse) {
        fragment.handler.postDelayed(new FindMateSuccessRunnable(this, responseBodyResResponse), 500);
    }

}
