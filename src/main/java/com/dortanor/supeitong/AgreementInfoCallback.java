/*
 * Handles the reply to a request for an agreement's document images. The JSON body is parsed with
 * the activity's Gson into LaunchImageInfo. On status "200", each thumbnail and full-size URL is
 * copied into the activity's fields, and every non-empty thumbnail is shown through the activity's
 * image loader.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;

import com.dortanor.supeitong.domain.LaunchImageInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AgreementInfoCallback extends RequestCallBack<String> {
    final WatchAgreementActivity activity;

    AgreementInfoCallback(WatchAgreementActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Failure is ignored: no message is shown and the thumbnail views keep what they had.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> res) {
        String result = res.result;
        // A null body skips parsing entirely.
        if (result != null) {
            LaunchImageInfo info = activity.gson.fromJson(result, LaunchImageInfo.class);
            MyLoger.i("WatchAgreementActivity", info.toString());
            // Any status other than "200" leaves the activity's URL fields unchanged.
            if ("200".equals(info.status)) {
                activity.invoiceThumbUrl = info.data.invoice_thumb;
                activity.invoiceImageUrl = info.data.invoice;
                activity.loadingThumbUrl = info.data.loading_thumb;
                activity.loadingImageUrl = info.data.loading;
                activity.unloadingOrderThumbUrl = info.data.unloading_order_thumb;
                activity.unloadingOrderImageUrl = info.data.unloading_order;
                activity.unloadingImageThumbUrl = info.data.unloading_image_thumb;
                activity.unloadingImageUrl = info.data.unloading_image;                
                // 显示图片
                if (!TextUtils.isEmpty(activity.invoiceThumbUrl)) {
                    activity.imageLoader.display(activity.invoiceThumbView, activity.invoiceThumbUrl);
                }
                if (!TextUtils.isEmpty(activity.loadingThumbUrl)) {
                    activity.imageLoader.display(activity.loadingThumbView, activity.loadingThumbUrl);
                }
                if (!TextUtils.isEmpty(activity.unloadingOrderThumbUrl)) {
                    activity.imageLoader.display(activity.unloadingOrderThumbView, activity.unloadingOrderThumbUrl);
                }
                if (!TextUtils.isEmpty(activity.unloadingImageThumbUrl)) {
                    activity.imageLoader.display(activity.unloadingImageThumbView, activity.unloadingImageThumbUrl);
                }
            }
        }
    }
}
