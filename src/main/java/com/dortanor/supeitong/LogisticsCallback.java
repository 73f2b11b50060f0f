/*
 * Handles the two list requests of the logistics profile screen, chosen by the constructor's mode:
 * 0 parses line data and 1 parses a comment page. loadMode 3 on the activity marks a load-more
 * request. A failed load-more moves page back one step, and a successful one appends to the
 * comment list instead of replacing it. pageRows decides whether pull-to-load stays enabled.
 * Handler message 0 asks the activity to redraw through updateView, and message 1 only logs a
 * non-200 status.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.dortanor.supeitong.domain.LineDataCommentInfo;
import com.dortanor.supeitong.domain.LineDataInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class LogisticsCallback extends RequestCallBack<String> {
    LogisticsCallback(LogisticsProfilesActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    private final int mode;

    final LogisticsProfilesActivity activity;

    @Override
    public void onFailure(HttpException error, String msg) {
        // A load-more is expected to have raised page before sending; for example, a failed
        // request for page 3 leaves page at 2, so the next pull asks for 3 again.
        System.out.println("error");
        /* 加载失败恢复原先的页码 */
        if (activity.loadMode == 3)
            activity.page--;
        else {
            // A first load or refresh has no list worth keeping, so the empty view replaces it.
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.listView.setVisibility(View.GONE);
        }
        // The loading spinner stops on both failure paths.
        activity.loadingView.clearAnimation();
        activity.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String content = responseInfo.result;
        System.out.println("ok" + content);
        // Any mode other than 0 or 1 leaves the screen untouched.
        if (mode == 0) {
            activity.lineDataInfo = activity.gson.fromJson(
                    content, LineDataInfo.class);
            // 如果请求成功
            if ("200".equals(activity.lineDataInfo.status)) {
                // A full page suggests more rows exist: if pageRows were 10, num 10 enables
                // pull-to-load and num 7 disables it.
                if (activity.lineDataInfo.num == activity.pageRows)
                    activity.listView.setPullLoadEnable(true);
                else activity.listView.setPullLoadEnable(false);
                // LogisticsHandler turns message 0 into an updateView call on the main thread.
                activity.handler.sendEmptyMessage(0);
            } else {
                //无信息状态
                activity.loadingView.clearAnimation();
                activity.loadingView.setVisibility(View.GONE);
                activity.emptyView.setBackgroundResource(R.drawable.none_evaluate);
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.listView.setVisibility(View.GONE);
            }
        } else if (mode == 1) {
            /* 物流留言 */
            activity.commentDataInfo = activity.gson.fromJson(content, LineDataCommentInfo.class);
            MyLoger.i("LogisticsProfilesActivity", "ok:" + content);
            if ("200".equals(activity.commentDataInfo.status)) {
                int num = activity.commentDataInfo.num;
                activity.listView.setVisibility(View.VISIBLE);
                activity.loadingView.clearAnimation();
                activity.loadingView.setVisibility(View.GONE);
                MyLoger.i("LogisticsProfilesActivity", "num:" + activity.commentDataInfo.num);
                if (num == activity.pageRows)
                    activity.listView.setPullLoadEnable(true);
                else activity.listView.setPullLoadEnable(false);
                //如果数据为0 没有留言信息
                if (num == 0) {
                    // During load-more, an empty page keeps the rows already shown; only a first
                    // load switches to the empty view.
                    if (activity.loadMode != 3) {
                        activity.emptyView.setBackgroundResource(R.drawable.none_evaluate);
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                } else {
                    /* 分成两种情况    第一次加载,之后在此基础上增加数据*/
                    if (activity.loadMode == 3) {
                        // Load-more appends each new comment and notifies the adapter, so earlier
                        // rows stay in place; this needs commentList and commentAdapter from an
                        // earlier first load.
                        for (LineDataCommentInfo.LinesCommentInfo tempComment : activity.commentDataInfo.data)
                            activity.commentList.add(tempComment);
                        activity.commentAdapter.notifyDataSetChanged();
                    } else {
                        // 初始化数据
                        activity.commentList = activity.commentDataInfo.data;
                        // A first load makes commentList the parsed list and wraps it in a new
                        // adapter, so later load-more calls append into this same list.
                        activity.commentAdapter = activity.new LogisticsAdapter(activity.commentList, activity);
                        activity.listView.setAdapter(activity.commentAdapter);
                        MyLoger.i("LogisticsProfilesActivity", "lins" + String.valueOf(activity.commentList));
                    }
                    // Message 0 is sent only when at least one comment arrived.
                    activity.handler.sendEmptyMessage(0);
                }
            } else {
                // 无留言状态: the spinner stops, and a first load shows the empty view
                activity.loadingView.clearAnimation();
                activity.loadingView.setVisibility(View.GONE);
                if (activity.loadMode != 3) {
                    activity.emptyView.setBackgroundResource(R.drawable.none_evaluate);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.listView.setVisibility(View.GONE);
                }
                // Message 1 only logs the non-200 status through LogisticsHandler.
                activity.handler.sendEmptyMessage(1);
            }
        }
    }
}
