/*
 * Handles the registration screen's messages on its Looper's thread. Messages -9 and -8 come from
 * RegistCountdownTask and drive the get-code button label; every other message comes from
 * RegistSmsEventHandler with the SMS event in arg1, result in arg2 and payload in obj. Event 3
 * with result -1 POSTs the phone and hashed password to CHECK_LOGIN_URL, answered in
 * RegistSendCallback; result 0 parses the error payload and maps status codes to toasts.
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


class RegistHandler extends Handler {
    final RegistActivity activity;

    RegistHandler(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == -9) {
            // With countdown at 7 the button reads "重新发送(7)".
            activity.getCodeButton.setText("重新发送(" + activity.countdown + ")");
        } else if (msg.what == -8) {
            // Restores the label, re-enables the button and resets countdown so the next run
            // counts from 30.
            activity.getCodeButton.setText("获取验证码");
            activity.getCodeButton.setClickable(true);
            activity.countdown = 30;
        } else {
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            if (result == -1) {
                // Read up front but used only by event 3.
                String password = activity.passwordEdit.getText().toString().trim();
                if (event == 3) {
                    String urlStr = ApiConfig.CHECK_LOGIN_URL;
                    RequestParams params = new RequestParams();

                    params.addBodyParameter("user_phone", activity.phone);
                    // 密码先sha1加密，再md5加密
                    String password1 = MD5Utils.SHA(password);
                    // user_pwd is MD5 of the SHA digest, the same scheme as the password-reset
                    // handler.
                    String finalPassword = MD5Utils.MD5(password1);

                    params.addBodyParameter("user_pwd", finalPassword);
                    // The request handle is kept in activity.request; the reply reaches
                    // activity.handleRegisterResponse through RegistSendCallback.
                    activity.request = activity.httpHelper.send(HttpRequest.HttpMethod.POST, urlStr, params, new RegistSendCallback( RegistHandler.this));

                } else if (event == 2) {
                    if (result == -1) {
                        // For event 2 the payload is read as a Boolean: true logs that the smart
                        // check passed, false that SMS verification continues.
                        boolean smart = (Boolean) data;
                        if (smart) {
                            // 通过智能验证
                            MyLoger.i("RegistActivity", "智能");
                        } else {
                            // 依然走短信验证
                            MyLoger.i("RegistActivity", "不智能");
                        }
                    }
                } else {
                    ((Throwable) data).printStackTrace();
                    // Any other event with result -1 only prints the payload as a Throwable.
                    return;
                }
            } else if (result == 0) {
                ((Throwable) data).printStackTrace();
                // The Throwable's message is expected to be JSON with status, description and
                // detail keys.
                MyLoger.i("RegistActivity", ((Throwable) data).getMessage().toString());
                try {
                    JSONObject jsonObject = new JSONObject(((Throwable) data).getMessage().toString());
                    // status must come back as an integer number for this cast to succeed.
                    int code = (int) jsonObject.get("status");
                    MyLoger.i("RegistActivity", jsonObject.get("status").toString());
                    MyLoger.i("RegistActivity", jsonObject.get("description").toString());
                    MyLoger.i("RegistActivity", jsonObject.get("detail").toString());
                    // 520, 519 and 524 give the invalid-code, too-many-codes and too-frequent
                    // toasts; any other status shows no toast.
                    if (code == 520) {
                        Toast.makeText(activity.getApplicationContext(), "无效验证码",
                                Toast.LENGTH_SHORT).show();
                    } else if (code == 519) {
                        Toast.makeText(activity.getApplicationContext(),
                                "验证码数超出限制", Toast.LENGTH_SHORT).show();
                    } else if (code == 524) {
                        Toast.makeText(activity.getApplicationContext(),
                                "短信验证过于频繁", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (JSONException e) {
                    // Non-JSON text or a missing key is printed and no toast appears.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
