/*
 * Handles the reply of the logistics lookup. On success it parses the JSON with the fragment's
 * Gson into MyLogisticsInfo and starts the logistics activity with the data's coordinates, last
 * logistics time and address as extras. On failure it only logs the message, so the user sees no
 * change.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.content.Intent;

import com.dortanor.supeitong.LogisticsBaiduActivity;
import com.dortanor.supeitong.domain.MyLogisticsInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class LogisticsResponseCallback extends RequestCallBack<String>
{
    final LogisticsClickListener parentClick;

    LogisticsResponseCallback(LogisticsClickListener parentClick)
    {
        this.parentClick = parentClick;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        // No toast or view change here; the failure shows up only in the log.
        MyLoger.i("AgreementFragment", msg);

    }

    @Override
    public void onSuccess(ResponseInfo<String> response)
    {
        MyLoger.i("AgreementFragment", "成功");

        MyLogisticsInfo myLogisticsInfo = parentClick.adapter.fragment.gson.fromJson(response.result, MyLogisticsInfo.class);

        MyLoger.i("AgreementFragment", myLogisticsInfo.toString());

        // The reply must carry a data object; its xpoint, ypoint, last_logistics_time and address
        // become the extras xpoint, ypoint, time and address.
        MyLogisticsInfo.Logistics info = myLogisticsInfo.data;
        Intent intent = new Intent(parentClick.adapter.fragment.hostActivity, LogisticsBaiduActivity.class);

        intent.putExtra("xpoint", info.xpoint);
        intent.putExtra("ypoint", info.ypoint);
        intent.putExtra("time", info.last_logistics_time);
        intent.putExtra("address", info.address);
        parentClick.adapter.fragment.startActivity(intent);
    }

}
