/*
 * Positive button of the confirm dialog in WatchSubmitBidActivity. It posts the saved token,
 * bidInfo.tender_id and bidId to ApiConfig.CONFIRM_TENDER_URL through the activity's httpClient,
 * and a SubmitBidCallback bound to this listener receives the reply.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.dortanor.supeitong.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 查看竞标报价时确认对话框的点击处理逻辑
 * 
 *
 */
class SubmitBidConfirmListener implements android.content.DialogInterface.OnClickListener{

    final WatchSubmitBidActivity activity;

    SubmitBidConfirmListener(WatchSubmitBidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        //将选中的竞标提交到服务器
        RequestParams params = new RequestParams();
        // The token is read from SpUtils at click time; the default is null when no token is
        // stored.
        params.addBodyParameter("token", SpUtils.getString(activity.context, "token", null));
        params.addBodyParameter("tender_id", activity.bidInfo.tender_id);
        params.addBodyParameter("bid_id", activity.bidId);
        activity.httpClient.send(HttpRequest.HttpMethod.POST,ApiConfig.CONFIRM_TENDER_URL,params, new SubmitBidCallback(this));
    }
}
