/*
 * Reads the status of a line-check request and routes it. The fragment either opens the profile at
 * once, goes through submitLineAction first, or re-enables clicks, and only an expired line gets a
 * toast. requestType is passed unchanged to whichever step runs next.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Checks a line's status before its profile is opened. clickEnabled is left false only when
 * openLogisticsProfile or submitLineAction runs.
 */
class FindLineStatusCallback extends RequestCallBack<String> {

    final FindLineFragment fragment;
    private final int requestType;

    FindLineStatusCallback(FindLineFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // A network failure only logs and re-enables clicks; the user gets no toast.
        MyLoger.i("FindLineFragment", s);
        fragment.clickEnabled = true;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseBodyResResponse) {
        try {
            // A non-JSON body, or a missing msg or status, falls into the catch and re-enables
            // clicks.
            JSONObject json = new JSONObject(responseBodyResResponse.result);
            String msg2 = json.getString("msg");
            int status2 = json.getInt("status");
            MyLoger.i("FindLineFragment", "msg:" + msg2 + "status:" + status2);
            // 200 and 202 open the profile, 201 pays for the view first; 203 means the line has expired.
            switch (status2) {
                case 200:
                case 202:
                    fragment.openLogisticsProfile(requestType);
                    break;
                case 201:
                    fragment.submitLineAction(requestType);
                    break;
                case 203:
                    fragment.clickEnabled = true;
                    Toast.makeText(fragment.context, "该专线信息已过期,请重新刷新", Toast.LENGTH_SHORT).show();
                    break;
                // Any other status, for example 500, re-enables clicks without a message.
                default:
                    fragment.clickEnabled = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.clickEnabled = true;
        }
    }

}
