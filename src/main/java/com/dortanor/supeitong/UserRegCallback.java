/*
 * Handles the reply to the registration form submission. A JSON status of 200 sends message 8 to
 * the activity's handler. Any other status, an unparsable body or any thrown exception sends 7. A
 * network failure only logs and ends the loading dialog, without sending a message.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;

  class UserRegCallback extends RequestCallBack<String> {
      final UserRegActivity activity;

      UserRegCallback(UserRegActivity activity) {
          this.activity = activity;
      }

      @Override
      public void onFailure(HttpException error, String msg) {
          MyLoger.i("UserRegActivity", "请求失败");
          activity.loadingDialog.endLoad();
      }

      // 请求成功, 解析并显示
      @Override
      public void onSuccess(ResponseInfo<String> res) {
          String result = res.result;
          MyLoger.i("UserRegActivity", "res:" + result);
          try {
              JSONObject obj = new JSONObject(result);
              // getInt throws when status is missing or not a number; that lands in the catch
              // below and sends 7.
              if (obj.getInt("status") == 200) {// 提交成功
                  activity.handler.sendEmptyMessage(8);
      
              } else {
                  activity.handler.sendEmptyMessage(7);
              }
          } catch (Exception e) {
              e.getStackTrace();
              activity.handler.sendEmptyMessage(7);
          }
      }
  }
