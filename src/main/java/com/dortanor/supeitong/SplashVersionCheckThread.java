/*
 * Runs the splash screen's version check on a background thread. It GETs the version URL with the
 * current version name, parses the JSON reply, stores the msg text and, for status 200, the
 * version and download link on the activity, and turns the result into a what code for
 * SplashHandler. Whatever happens, it waits until at least two seconds have passed since the
 * thread object was created and then sends exactly one message, so the splash stays visible at
 * least that long.
 */
package com.dortanor.supeitong;

import android.os.Message;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class SplashVersionCheckThread extends Thread {
    private final SplashActivity activity;
    /**
     * Obtained at construction and filled during run; what keeps its initial 0 when no branch sets
     * it, which SplashHandler treats as going to the next page.
     */
    Message message = Message.obtain();

    /**
     * Taken when the thread object is created, not when run starts, so the two-second minimum
     * counts from construction.
     */
    long startTime = System.currentTimeMillis();

    SplashVersionCheckThread(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // 四.请求服务器的版本信息
            URL url = new URL(ApiConfig.VERSION_URL+"?"+"user_version="+activity.getVersionName());
            MyLoger.i("SplashActivity", "url:" + url);
            // 五.获取连接
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Only a read timeout is set; no connect timeout is set here.
            connection.setReadTimeout(2000);
            // 六.获取响应状态码
            int responseCode = connection.getResponseCode();
            // Any code other than 200 is reported like a bad URL, as message 2.
            if (responseCode == 200) {
                // 连网成功,获取服务器返回流信息,组装成String字符串
                InputStream is = connection.getInputStream();
                String result = StreamTools.readFromStream(is);
                MyLoger.i("SplashActivity", "联网成功" + result);
                // 七.解析json
                JSONObject obj = new JSONObject(result);
                MyLoger.i("SplashActivity", "obj:" + obj.toString());

                // get throws JSONException for a missing key, which ends in message 4.
                activity.updateMessage = (String) obj.get("msg");

                int versionCode = obj.getInt("status");
                // Example: status 202 logs that the version is current and sends 0; 70001 sends 6
                // for the exit dialog; an unlisted status sends 0 through the default what.
                switch (versionCode) {
                    case 200:
                        activity.downloadUrl = (String) obj.get("version");
                        activity.downloadPath = (String) obj.get("download_link");
                        int isNeedUpdate = obj.getInt("is_renew");
                        // is_renew of 2 sets dialogShown; any other value leaves it unchanged.
                        if (isNeedUpdate == 2) {
                            activity.dialogShown = true;
                        }

                        // 显示升级对话框
                        message.what = 1;
                        break;
                    case 201:
                        MyLoger.i("SplashActivity", "版本号错误");
                        message.what = 0;
                        break;
                    case 202:
                        MyLoger.i("SplashActivity", "已经是最新版本了");
                        message.what = 0;
                        break;
                    case 70001:
                        MyLoger.i("SplashActivity", "服务器维护");
                        message.what = 6;
                        break;
                    case 60001:
                        // 请求服务器的参数为空
                        MyLoger.i("SplashActivity", "缺少参数");
                        message.what = 0;
                        break;
                }
            } else {
                MyLoger.i("SplashActivity", "服务器码不正确");
                // 服务器码不正确 等同于地址错误
                message.what = 2;
            }
        } catch (MalformedURLException e) {
            // 2.服务器出错,url错误
            message.what = 2;
            e.printStackTrace();
        } catch (IOException e) {
            // 3.IO异常
            message.what = 3;
            e.printStackTrace();
        } catch (JSONException e) {
            // 4.json解析错误
            message.what = 4;
            e.printStackTrace();
        } finally {
            long endTime = System.currentTimeMillis();
            long delta = endTime - startTime;
            // Example: a check that finishes after 500 ms sleeps 1500 ms more; one taking 2500 ms
            // sends at once.
            if (delta < 2000) {
                try {
                    Thread.sleep(2000 - delta);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Sent from finally, so every outcome, even an uncaught runtime exception, still sends
            // exactly one message to the handler.
            activity.handler.sendMessage(message);
        }
    }
}
