/*
 * Handles the reply to a coin payment for a line. Status 200 opens the logistics profile for
 * requestType, 202 reports a low balance, 40001 logs in again and then retries through
 * FindLineLoginRetryListener, and any other status or a network failure shows a retry toast.
 * clickEnabled is set back to true on every path except 200 and 40001, where the next step takes
 * over.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class FindLinePayCallback extends RequestCallBack<String> {

    final FindLineFragment fragment;
    private final int requestType;

    FindLinePayCallback(FindLineFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("FindLineFragment", s);
        Toast.makeText(fragment.context, "速币扣除失败,请重试", Toast.LENGTH_SHORT).show();
        fragment.clickEnabled = true;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseBodyResResponse) {
        try {
            // A body that is not JSON, or one that lacks msg or an int status, throws
            // JSONException; that path only re-enables clicks and shows no toast.
            JSONObject json = new JSONObject(responseBodyResResponse.result);
            String msg1 = json.getString("msg");
            int status1 = json.getInt("status");
            MyLoger.i("FindLineFragment", "msg1:" + msg1 + "status1:" + status1);
            if (status1 == 200) {
//				速币扣除成功
                fragment.openLogisticsProfile(requestType);
            } else if (status1 == 202) {
//				余额不足，
                fragment.clickEnabled = true;
                Toast.makeText(fragment.context, "速币余额不足，请到我的账户充值", Toast.LENGTH_SHORT).show();
            } else if (status1 == 40001) {
//				重新登陆
                fragment.loginUtils.login(new FindLineLoginRetryListener(this, requestType));
            } else {
                Toast.makeText(fragment.context, "速币扣除失败,请重试", Toast.LENGTH_SHORT).show();
                fragment.clickEnabled = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            fragment.clickEnabled = true;
        }
    }

}
