/*
 * Handles the reply to a withdrawal request. It reads the integer "status" field from the JSON
 * body and maps it onto messages for the fragment's handler: 200 posts 2, 202 posts 3, 40001
 * starts a new login, and any other status posts 0.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class DrawMoneyRequestCallback extends RequestCallBack<String> {
    final DrawMoneyFragment fragment;

    DrawMoneyRequestCallback(DrawMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        System.out.println("start");
        // onStart records the start in lastClickTime. onSuccess later stores its own time in
        // startTime and prints the gap between the two.
        fragment.lastClickTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException exception, String msg) {
        // A failure prints and sends the same message as an unrecognised status.
        System.out.println("error");
        fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        MyLoger.i("TAG", "onLoading");
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        fragment.startTime = System.currentTimeMillis();
        System.out.println("time:" + (fragment.startTime - fragment.lastClickTime));
        String result = responseInfo.result;
        MyLoger.i("DrawMoneyFragment", "result:" + responseInfo.result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException when the field is missing or cannot be read as a number,
            // which skips every branch below.
            int status = jsonObject.getInt("status");
            System.out.println("ok" + result);
            if (status == 200) {
                fragment.handler.sendEmptyMessage(2);
            } else if (status == 202) {
                fragment.handler.sendEmptyMessage(3);
            } else if (status == 40001) {
                NewLoginUtils.login(fragment.hostActivity);
            } else {
                fragment.handler.sendEmptyMessage(0);
            }
        } catch (JSONException e) {
            // A body that fails to parse only logs and sends no handler message, unlike a network
            // failure, which posts 0.
            e.printStackTrace();
            MyLoger.i("DrawMoneyFragment", "json解析失败");
        }
    }
}
