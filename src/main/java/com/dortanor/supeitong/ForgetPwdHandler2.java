/*
 * Handles two kinds of message for the forgot-password screen on its Looper's thread. Messages -9
 * and -8 come from ForgetPwdCountdownTask and update the get-code button; all others come from
 * ForgetPwdSmsEventHandler, which packs the SMS SDK event into arg1, the result into arg2 and the
 * payload into obj. Event 3 with result -1 triggers a POST of the phone and hashed new password to
 * the reset URL, whose reply goes to ForgetPwdCallback2.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.utils.MyLoger;

import org.json.JSONException;
import org.json.JSONObject;


class ForgetPwdHandler2 extends Handler {
    final SettingCenterForgetPwdActivity activity;

    ForgetPwdHandler2(SettingCenterForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // -9 is a countdown tick: with 12 seconds left the button reads "重新发送(12)".
        if (msg.what == -9) {
            activity.getCodeButton.setText("重新发送(" + activity.countdownSeconds + ")");
        } else if (msg.what == -8) {
            // -8 ends the countdown: restores the label, re-enables the button and resets the
            // shared counter to 30 for the next request.
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setClickable(true);
            activity.countdownSeconds = 30;
        } else {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // With result -1 the event code picks the action; with result 0 the payload is read as
            // a Throwable whose message carries the error.
            if (result == -1) {
                // Read before branching, but used only by event 3.
                String password = activity.pwdEditText.getText().toString().trim();
                if (event == 3) {
                    //此事件表示提交验证码成功
                    String urlStr = ApiConfig.RESET_PWD_URL;
                    RequestParams params = new RequestParams();

                    params.addBodyParameter("user_phone", activity.phone);
                    // 密码先sha1加密，再md5加密
                    String password1 = MD5Utils.SHA(password);
                    // user_pwd is MD5 of the SHA digest, the same two-step hash RegistHandler
                    // sends.
                    String finalPassword = MD5Utils.MD5(password1);

                    params.addBodyParameter("user_pwd", finalPassword);
                    // The request handle is kept in activity.disposable; the reply reaches the
                    // activity through ForgetPwdCallback2 and this handler's activity field.
                    activity.disposable = activity.netHelper.send(HttpRequest.HttpMethod.POST, urlStr, params, new ForgetPwdCallback2(ForgetPwdHandler2.this));
                } else if (event == 2) {
                    //此事件表示验证码已经发送
                    Toast.makeText(activity.getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else {
                    //其他事件
                    ((Throwable) data).printStackTrace();
                }
            } else if (result == 0) {
                try {
                    // The message must be JSON with status, description and detail keys; non-JSON
                    // text or a missing key throws JSONException, which is only printed.
                    JSONObject jsonObject = new JSONObject(((Throwable) data).getMessage().toString());
                    MyLoger.i("ForgetPwdActivity", jsonObject.get("status").toString());
                    MyLoger.i("ForgetPwdActivity", jsonObject.get("description").toString());
                    MyLoger.i("ForgetPwdActivity", jsonObject.get("detail").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The wrong-code toast appears whether or not the parse succeeded.
                Toast.makeText(activity.getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
