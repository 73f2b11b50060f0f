/*
 * Loads the document-photo state of a goods order for the upload screen. The Gson-parsed reply
 * sets flag on the activity and ends the loading dialog, and on status 200 it reveals the content
 * and configures it by flag. Flags 1 and 2 use the 发货单 and 装货图 labels, and flags 3 and 4 use 回执单
 * and 卸货图. Flags 2 and 4 also store the full image URLs, show the thumbnails, make both images
 * clickable and show the recorded address, and only flag 2 reveals the confirm button. For any
 * other flag, the labels keep whatever extraOne and extraTwo held before.
 */
package com.dortanor.supeitong;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.domain.LaunchImageInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class LaunchImageCallback extends RequestCallBack<String> {
    final GoodsUpLoadImgActivity activity;

    LaunchImageCallback(GoodsUpLoadImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        final LaunchImageInfo info = activity.gson.fromJson(result, LaunchImageInfo.class);
        String status = info.status;
        // flag is stored before the status check, so it changes even when the reply is not 200.
        activity.flag = info.flag;
        // image stays null when the reply has no data object, and TextUtils.isEmpty then leaves
        // the address text unchanged.
        String image = info.data != null ? info.data.image_address : null;
        // The dialog closes before the status is examined, so it ends on every reply as well as in
        // onFailure.
        activity.loadingDialog.endLoad();
        if ("200".equals(status)) {
            activity.contentLayout.setVisibility(View.VISIBLE);
            if (activity.flag == 1) {
                activity.extraOne = "发货单";
                activity.extraTwo = "装货图";
            } else if (activity.flag == 2) {
                activity.extraOne = "发货单";
                activity.extraTwo = "装货图";
                activity.imageUrlOne = info.data.invoice;
                activity.imageUrlTwo = info.data.loading;
                // The activity handles these clicks; imageUrlOne and imageUrlTwo, set just above,
                // hold the full images, while only the thumbnail addresses go to imageLoader.
                activity.imageOne.setOnClickListener(activity);
                activity.imageTwo.setOnClickListener(activity);
                // 加载图片
                activity.imageLoader.display(activity.imageOne, info.data.invoice_thumb);
                activity.imageLoader.display(activity.imageTwo, info.data.loading_thumb);
                activity.okButton.setVisibility(View.VISIBLE);
                activity.confirmText.setVisibility(View.VISIBLE);
                activity.okButton.setText("确认");
                activity.okButton.setOnClickListener(activity);
                if (!TextUtils.isEmpty(image))
                    activity.addressText.setText(image);
            } else if (activity.flag == 3) {
                activity.extraOne = "回执单";
                activity.extraTwo = "卸货图";
                // Flags 3 and 4 retitle the address field to the unloading position.
                activity.addressTitleText.setText("车主卸货位置:");
            } else if (activity.flag == 4) {
                activity.extraOne = "回执单";
                activity.extraTwo = "卸货图";
                activity.imageUrlOne = info.data.unloading_order;
                activity.imageUrlTwo = info.data.unloading_image;
                activity.imageOne.setOnClickListener(activity);
                activity.imageTwo.setOnClickListener(activity);
                // 加载图片
                activity.imageLoader.display(activity.imageOne, info.data.unloading_order_thumb);
                activity.imageLoader.display(activity.imageTwo, info.data.unloading_image_thumb);
                activity.addressTitleText.setText("车主卸货位置:");
                if (!TextUtils.isEmpty(image))
                    activity.addressText.setText(image);
            }
            // For example, flag 3 gives the labels 回执单: and 卸货图:.
            activity.textOne.setText(activity.extraOne + ":");
            activity.textTwo.setText(activity.extraTwo + ":");
        } else {
            Toast.makeText(activity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Closing the dialog here too means it ends on both outcomes.
        activity.loadingDialog.endLoad();
        Toast.makeText(activity, "加载失败,请重试", Toast.LENGTH_SHORT).show();
    }
}
