/*
 * Handles the response that sets up CarsUpLoadImgActivity's upload screen. The JSON body is parsed
 * into LaunchImageInfo with the activity's Gson, and its flag is stored on the activity. On status
 * "200" the flag picks the two hint labels and the address title. For flags 2 and 4 it also shows
 * preloaded thumbnails, changes the button text and sets both counts to 4. Other statuses and
 * network failures show a retry toast.
 */
package com.dortanor.supeitong;

import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.domain.LaunchImageInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class CarsImageInfoCallback extends RequestCallBack<String> {
    final CarsUpLoadImgActivity activity;

    CarsImageInfoCallback(CarsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // The loading indicator is ended before the toast so a failed request does not leave it
        // running.
        this.activity.loadFast.endLoad();
        Toast.makeText(this.activity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        LaunchImageInfo lmage = this.activity.gson.fromJson(responseInfo.result, LaunchImageInfo.class);
        String status = lmage.status;
        // The flag is stored and loading ended before the status check, so both happen even when
        // the status is not "200".
        this.activity.flag = lmage.flag;
        this.activity.loadFast.endLoad();
        if ("200".equals(status)) {
            // The content container is made visible only on success; on other statuses it stays as
            // it was.
            this.activity.llAll.setVisibility(View.VISIBLE);
            // types 2 and 4 already have uploaded images, which are shown and only need confirming
            if (this.activity.flag == 1) {
                this.activity.hintOne = "发货单";
                this.activity.hintTwo = "装货图";
            } else if (this.activity.flag == 2) {
                this.activity.hintOne = "发货单";
                this.activity.hintTwo = "装货图";
                this.activity.loadingHelper.display(this.activity.picOne, lmage.data.invoice_thumb);
                this.activity.loadingHelper.display(this.activity.picTwo, lmage.data.loading_thumb);
                this.activity.btnOk.setText("确认");
                this.activity.countOne = 4;
                this.activity.countTwo = 4;
            } else if (this.activity.flag == 3) {
                this.activity.hintOne = "回执单";
                this.activity.hintTwo = "卸货图";
                this.activity.tvAddressTitle.setText("当前卸货位置:");
            } else if (this.activity.flag == 4) {
                this.activity.hintOne = "回执单";
                this.activity.hintTwo = "卸货图";
                this.activity.loadingHelper.display(this.activity.picOne, lmage.data.unloading_order_thumb);
                this.activity.loadingHelper.display(this.activity.picTwo, lmage.data.unloading_image_thumb);
                this.activity.btnOk.setText("确认");
                this.activity.countOne = 4;
                this.activity.countTwo = 4;
                this.activity.tvAddressTitle.setText("当前卸货位置:");
            }
            // The labels use whichever hints were chosen above; a flag outside 1 to 4 leaves
            // hintOne and hintTwo at their earlier values.
            this.activity.tvOne.setText(String.valueOf(this.activity.hintOne) + ":");
            this.activity.tvTwo.setText(String.valueOf(this.activity.hintTwo) + ":");
            // Returning here limits the failure toast below to statuses other than "200".
            return;
        }
        Toast.makeText(this.activity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
    }
}
