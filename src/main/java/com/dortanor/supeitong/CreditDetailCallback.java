/*
 * Receives the result of the credit list request for CreditDetailActivity and defers both outcomes
 * by one second on the activity's handler. Failures run CreditRetryTask, and successes run
 * CreditSuccessTask with the response.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class CreditDetailCallback extends RequestCallBack<String> {
    final CreditDetailActivity activity;

    CreditDetailCallback(CreditDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        this.activity.handler.postDelayed(new CreditRetryTask(this), 1000L);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        this.activity.handler.postDelayed(new CreditSuccessTask(this, responseInfo), 1000L);
    }
}
