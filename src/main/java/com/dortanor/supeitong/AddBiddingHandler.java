package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AddBiddingHandler extends Handler {
    final AddBiddingActivity activity;

    AddBiddingHandler(AddBiddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1://上传图片成功
                if ("price_list1".equals(activity.picType)) {
                    activity.moneyOneView.setImageBitmap(activity.selectedBitmap);
                    activity.priceList1Uploaded = true;
                } else if ("price_list2".equals(activity.picType)) {
                    activity.moneyTwoView.setImageBitmap(activity.selectedBitmap);
                    activity.priceList2Uploaded = true;
                } else if ("administrative".equals(activity.picType)) {
                    activity.officeView.setImageBitmap(activity.selectedBitmap);
                    activity.officeUploaded = true;
                } else if ("warehouse".equals(activity.picType)) {
                    activity.factoryView.setImageBitmap(activity.selectedBitmap);
                    activity.warehouseUploaded = true;
                }
                Toast.makeText(activity.getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
                break;
            case 2://提交失败
                activity.submitEnabled = true;
                Toast.makeText(activity.getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
                break;
            case 3://提交成功
                activity.submitEnabled = true;
                Toast.makeText(activity.getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
                activity.finish();//完成
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
