package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class CarRequestCallback extends RequestCallBack<String>
{
    final FindCarFragment fragment;
    CarRequestCallback(FindCarFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseInfo<String> response)
    {

        // Success is shown through CarShowTask after 500 ms on the fragment's handler. A
        // failure hides the loading view after the same delay.
        fragment.handler.postDelayed(new CarShowTask(this, response), 500);
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        MyLoger.i("FindCarFragment", msg);
        fragment.handler.postDelayed(new HideCarLoadingRunnable(this), 500);
    }
}
