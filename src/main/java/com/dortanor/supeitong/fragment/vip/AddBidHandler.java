/*
 * Reacts to photo upload results for AddBidActivity. Message 3 marks a photo as present and shows
 * the preview bitmap; message 4 only shows a failure toast. Other codes are ignored.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AddBidHandler extends Handler {

    final AddBidActivity activity;

    AddBidHandler(AddBidActivity activity) {
	this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 3:
	    activity.hasPhoto = true;
	    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
	    activity.companyPicView.setImageBitmap(activity.previewBitmap);
	    break;
	case 4:
	    Toast.makeText(activity, "上传失败,请重新选图", Toast.LENGTH_SHORT).show();
	    break;
	}
    }
}
