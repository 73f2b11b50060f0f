/*
 * Main-thread dispatcher for the forgot-password screen, fed by two sources: CountdownRunnable
 * sends -9 ticks and a final -8, and SmsEventHandler packs SMS SDK results into arg1 (event), arg2
 * (result) and obj (data). Countdown messages relabel the code button and, at the end, make it
 * clickable again and reset countdown to 30. A successful event 3 posts the phone and hashed new
 * password to the reset URL with a ForgetPwdCallback, and event 2 only confirms that the code was
 * sent. A result of 0 logs the error's fields and shows a failure toast.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetPwdHandler extends Handler {
    final ForgetPwdActivity activity;

    ForgetPwdHandler(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -9) {
            // countdown is read when the message is handled; for example, with countdown 30 the
            // button reads 重新发送(30), and a second later it reads 29.
            activity.getCodeButton.setText("重新发送(" + activity.countdown + ")");
        } else if (msg.what == -8) {
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setClickable(true);
            // Resetting to 30 gives the next request a fresh 30-second countdown; this branch is
            // where the button becomes clickable again.
            activity.countdown = 30;
        } else {
            // Any message code other than -9 and -8 is read as an SMS SDK result, so the countdown
            // codes must stay clear of the values SmsEventHandler sends.
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // 回调成功
            if (result == -1) {
                String password = activity.etPassword.getText().toString()
                        .trim();
                if (event == 3) {
                    // 提交新密码
                    String url = ApiConfig.RESET_PWD_URL;

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("user_phone", activity.phone);
                    // The SHA result is fed into MD5, and only that MD5 output is sent, never the
                    // typed password.
                    params.addBodyParameter("user_pwd", MD5Utils.MD5(MD5Utils.SHA(password)));
                    // The handle returned by send is kept in the activity's pendingRequest.
                    activity.pendingRequest = activity.httpClient
                            .send(HttpMethod.POST, url, params,
                                    new ForgetPwdCallback(this));

                } else if (event == 2) {
                    Toast.makeText(activity.getApplicationContext(), "验证码已经发送",
                            Toast.LENGTH_SHORT).show();
                } else {
                    ((Throwable) data).printStackTrace();
                }
            // 回调出错
            } else if (result == 0) {
                try {
                    // The error's message is parsed as JSON; a non-JSON message or a missing key
                    // throws JSONException, which skips the remaining logs, and the failure toast
                    // below still shows.
                    Throwable throwable = (Throwable) data;

                    // 解析错误信息
                    JSONObject object = new JSONObject(throwable.getMessage().toString());
                    String des = object.get("status").toString();
                    MyLoger.i("ForgetPwdActivity", des);
                    des = object.get("description").toString();
                    MyLoger.i("ForgetPwdActivity", des);
                    des = object.get("detail").toString();
                    MyLoger.i("ForgetPwdActivity", des);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(activity.getApplicationContext(), "操作失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
