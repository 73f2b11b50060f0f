/*
 * Upgrade-dialog button that downloads the APK from activity.downloadPath to supeitong.apk at the
 * root of external storage, passing an ApkDownloadCallback built on this listener; without mounted
 * external storage it shows a toast pointing to the website instead.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import download.ApkDownloader;

class SplashUpdateClickListener implements DialogInterface.OnClickListener {
    final SplashActivity activity;

    SplashUpdateClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // 八.下载安装包到sdcard
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            ApkDownloader loader = new ApkDownloader();
            // downloadPath is filled by SplashVersionCheckThread from download_link, so it holds a
            // value only after a status 200 reply.
            loader.download(activity.downloadPath,
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/supeitong.apk",
                    new ApkDownloadCallback(SplashUpdateClickListener.this));
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    "没有sdcard,无法自动更新,请访问官网下载安装包", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
