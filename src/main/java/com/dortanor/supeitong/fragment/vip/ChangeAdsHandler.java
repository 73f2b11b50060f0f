/*
 * Applies ChangeAdsCallback's results to ChangeAdsActivity on the creating thread's looper. Code 2
 * depends on the activity's action: "send" confirms the purchase and closes the screen, while
 * "get" copies prices, balance and end time from responseJson into fields and views. Code 3 takes
 * the confirm button away, code 4 opens the top-up screen, and code 0 only stops loading. Codes 0,
 * 3 and 4 all end the loading indicator.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

import org.json.JSONException;

class ChangeAdsHandler extends Handler {
    final ChangeAdsActivity activity;

    ChangeAdsHandler(ChangeAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                MyLoger.i("ChangeAdsActivity", "连接成功");
                // The action field decides what a 200 reply means, so ChangeAdsConfirmListener
                // sets it before requesting.
                if ("send".equals(this.activity.action)) {
                    this.activity.loadFast.endLoad();
                    Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show();
                    this.activity.finish();
                } else if ("get".equals(this.activity.action)) {
                    try {
                        // Keys ad_1, ad_3, ad_6 and ad_12 fill the four price fields in that
                        // order. A missing key throws and skips every later line, including the
                        // balance and end-time views.
                        this.activity.priceOne = this.activity.responseJson.getString("ad_1");
                        this.activity.priceTwo = this.activity.responseJson.getString("ad_3");
                        this.activity.priceThree = this.activity.responseJson.getString("ad_6");
                        this.activity.priceFour = this.activity.responseJson.getString("ad_12");
                        MyLoger.i("ChangeAdsActivity", "ad_6" + this.activity.priceThree + "ad_12" + this.activity.priceFour);
                        this.activity.remark = this.activity.responseJson.getString("user_money");
                        this.activity.extraText = this.activity.responseJson.getString("end_time");

                        this.activity.moneyView.setText(this.activity.remark);

                        // payMoneyView starts with the first price, and an empty value shows "0".
                        if (TextUtils.isEmpty(this.activity.priceOne)) {
                            this.activity.payMoneyView.setText("0");
                        } else {
                            this.activity.payMoneyView.setText(this.activity.priceOne + "");
                        }

                        // An end_time of "0" shows the not-yet-opened text. Any other value, such
                        // as "30", shows as "30 天".
                        if ("0".equals(this.activity.extraText)) {
                            this.activity.endTimeView.setText("您尚未开通广告");
                        } else {
                            this.activity.endTimeView.setText(this.activity.extraText + " 天");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs even after a JSONException, so the loader still closes on a bad reply.
                    this.activity.loadFast.endLoad();
                }
                break;
            case 0:
                this.activity.loadFast.endLoad();
                MyLoger.e("ChangeAdsActivity", "err:");
                break;
            case 3:
                // Status 203: the confirm button is hidden and the title turns red with the
                // reason, so buying is no longer offered on this screen.
                this.activity.confirmButton.setVisibility(View.GONE);
                this.activity.titleView.setText("您没有发布专线或专线未审核通过");
                this.activity.titleView.setTextColor(Color.RED);
                this.activity.endTimeView.setText("您尚未开通广告");
                this.activity.loadFast.endLoad();
                Toast.makeText(activity, "请确认专线审核通过再购买", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                this.activity.loadFast.endLoad();
                Toast.makeText(activity, "余额不足,请充值", Toast.LENGTH_SHORT).show();
                // Status 202: after the low-balance toast, WXPayEntryActivity opens for top-up,
                // and this activity is not finished.
                Intent intent = new Intent(activity, WXPayEntryActivity.class);
                activity.startActivity(intent);
                break;
        }
        super.handleMessage(msg);
    }
}
