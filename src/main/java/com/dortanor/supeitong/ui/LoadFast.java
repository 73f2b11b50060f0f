/*
 * Schedules the dialog through a main-looper Handler. startLoad cancels any pending show and
 * either shows at once when the delay is 0 or less, or posts showTask. endLoad cancels the pending
 * show and dismisses a visible dialog. The Dialog is created on the first show and reused
 * afterwards, and cancelable is remembered so later shows apply it.
 */
package com.dortanor.supeitong.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.dortanor.supeitong.R;

/**
 * 加载中的对话框(布局 loading_fast)。
 * 可以给一个延时: 加载在延时内结束(endLoad)时对话框不会出现, 快速的加载不会闪一下。
 */
public class LoadFast {
    private final Context context;
    /** 默认的显示延时(毫秒) */
    private final int delay;
    /**
     * Bound to the main looper, so showTask runs on the UI thread no matter which thread created
     * this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cancelable = false;
    private Dialog dialog;

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    public LoadFast(Context context) {
        this(context, 0);
    }

    /**
     * @param delay 调用 startLoad() 后经过多少毫秒才显示对话框
     */
    public LoadFast(Context context, int delay) {
        this.context = context;
        this.delay = delay;
    }

    /**
     * 开始加载, 按构造时给的延时显示
     */
    public void startLoad() {
        startLoad(delay);
    }

    /**
     * 开始加载, 本次按给定的延时(毫秒)显示
     */
    public void startLoad(int delay) {
        // Removing the pending show first means repeated calls restart the delay instead of
        // queueing extra shows. For example, with a delay of 500 called at 0 ms and again at 300
        // ms, the dialog shows at 800 ms.
        handler.removeCallbacks(showTask);
        if (delay <= 0) {
            show();
        } else {
            handler.postDelayed(showTask, delay);
        }
    }

    /**
     * 开始加载
     * @param cancelable 对话框能否被返回键取消
     */
    public void startLoad(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        startLoad();
    }

    /**
     * 结束加载: 取消还没显示的对话框, 关闭正在显示的对话框
     */
    public void endLoad() {
        handler.removeCallbacks(showTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void show() {
        // A delayed show that fires after the activity has begun finishing is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.loading_fast);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Prevents a second show call on a dialog that is already visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
