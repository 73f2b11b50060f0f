/*
 * Dispatches splash-screen messages on its Looper's thread, chiefly the what codes sent by
 * SplashVersionCheckThread. Codes 0 and 7 and the error codes 2, 3 and 4 all continue to the next
 * page, the error cases also showing a toast or log; 1 shows the upgrade dialog and 6 the exit
 * dialog. Code 8 starts the update download when checkUpdate is set and otherwise continues after
 * a delay.
 */
package com.dortanor.supeitong;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

class SplashHandler extends Handler {
    private final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        // Codes not listed, such as 5, are ignored.
        switch (msg.what) {
            case 0://进入主页面
                MyLoger.i("SplashActivity", "进入主页");
                activity.jumpToNextPage();
                break;
            case 1://显示升级对话框
                MyLoger.i("SplashActivity", "显示升级对话框");
                // 七.弹出升级对话框,让用户选择是否升级
                activity.showUpgradeDialog();
                break;
            case 2://服务器出错,url错误
                activity.jumpToNextPage();
                Toast.makeText(activity.getApplicationContext(), "服务器有点累,请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            case 3://IO异常
                activity.jumpToNextPage();
                Toast.makeText(activity.getApplicationContext(), "您的网络无法访问", Toast.LENGTH_SHORT).show();
                break;
            case 4://json解析错误
                activity.jumpToNextPage();
                MyLoger.i("SplashActivity", "json解析错误");
                break;
            case 6:
                activity.showExitDialog();
                break;
            case 7:
                activity.jumpToNextPage();
                break;
            case 8:
                MyLoger.i("SplashActivity", "update:" + activity.checkUpdate);
                // checkUpdate is read on the handler thread, so it has to be set before message 8
                // is sent.
                if (activity.checkUpdate) {
                    MyLoger.i("SplashActivity", "走了这里1");
                    activity.startUpdateDownload();
                } else {
                    MyLoger.i("SplashActivity", "走了这里2");
                    activity.jumpAfterDelay();
                }
                break;
        }
    }
}
