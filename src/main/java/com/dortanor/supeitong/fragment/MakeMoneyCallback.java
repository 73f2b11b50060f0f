/*
 * Handles the server check on a phone number before an invite SMS is sent. Status 200 or 203 asks
 * the user to confirm an SMS that may cost money and sends it through the matching dialog
 * listener. Any other status reports that the number was already invited. Status 203 also sets
 * awaitingResult on the fragment before the dialog opens. Network failures and bodies that cannot
 * be parsed show nothing.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.app.AlertDialog;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class MakeMoneyCallback extends RequestCallBack<String> {

    final MakeMoneyFragment fragment;
    private final String phoneNumber;

    MakeMoneyCallback(MakeMoneyFragment fragment, String phoneNumber) {
        this.fragment = fragment;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onFailure(HttpException e, String s) {
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseBodyResResponse) {
        try {
            JSONObject json = new JSONObject(responseBodyResResponse.result);
            // The value from json.get is cast to String, so a non-string msg throws
            // ClassCastException, which the JSONException catch does not handle.
            String msg = (String) json.get("msg");
            int status = json.getInt("status");
            MyLoger.i("MakeMoneyFragment", "status" + status + "msg" + msg);

            AlertDialog.Builder ab = new AlertDialog.Builder(fragment.hostActivity);
            ab.setTitle("提示");
            // Status 200 uses MakeMoneySendClickListener and 203 uses MakeMoneySmsClickListener;
            // both listeners carry the number checked here.
            if (200 == status) {
//				没有被别人推广过，该手机号也没有注册
                MyLoger.i("MakeMoneyFragment", "没有被别人推广过，该手机号也没有注册");
                ab.setMessage("发送短信功能会产生短信费用，资费价格以移动运营商短信费为准，由移动运营商收取，是否发送？");
                ab.setPositiveButton("确认", new MakeMoneySendClickListener(this, phoneNumber));
                ab.setNegativeButton("取消", null);
                ab.show();
            } else if (203 == status) {
//				自己推广的，且还未注册
                fragment.awaitingResult = true;
                MyLoger.i("MakeMoneyFragment", "自己推广的，且还未注册");
                ab.setMessage("发送短信功能会产生短信费用，资费价格以移动运营商短信费为准，由移动运营商收取，是否发送？");
                ab.setPositiveButton("确认", new MakeMoneySmsClickListener(this, phoneNumber));
                ab.setNegativeButton("取消", null);
                ab.show();
            } else {
                ab.setMessage("该手机号已经邀请过了");
                ab.setPositiveButton("确认", null);
                ab.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
