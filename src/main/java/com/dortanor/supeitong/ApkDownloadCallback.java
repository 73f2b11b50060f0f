/*
 * Progress and result callbacks for downloading an update package. Progress appears as a
 * percentage in the splash activity's update text. Success hands the downloaded file to the system
 * package installer. Failure shows a toast and moves on through jumpToNextPage.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import download.FileDownloader;

/**
 * 下载回调类
 * 
 */
class ApkDownloadCallback extends FileDownloader.FileDownloadCallback<File> {
    final SplashUpdateClickListener outer;

    ApkDownloadCallback(SplashUpdateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        t.printStackTrace();
        Toast.makeText(outer.activity.getApplicationContext(), "下载失败", Toast.LENGTH_LONG).show();
        super.onFailure(t, errorNo, strMsg);
        outer.activity.jumpToNextPage();
    }

    @Override
    public void onLoading(long total, long current) {
        outer.activity.updateInfoView.setVisibility(View.VISIBLE);
        super.onLoading(total, current);
        // Multiplying before dividing keeps whole-number precision; for example, current 512 of
        // total 2048 gives 51200 / 2048 = 25. A total of 0 makes this long division throw
        // ArithmeticException.
        final int percentage = (int) (current * 100 / total);
        outer.activity.updateInfoView.setText("下载:" + percentage + "%");// 更新安装包下载进度
    }

    /**
     * 下载成功后
     */
    @Override
    public void onSuccess(File t) {
        super.onSuccess(t);
        installApk(t);
    }

    /**
     * 安装应用程序
     */
    private void installApk(File t) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package-archive MIME type routes this VIEW intent to the installer; NEW_TASK lets it
        // start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");// 指定文件类型
        outer.activity.startActivity(intent);
    }
}
