/*
 * Handles the reply to the line-list request for FindLineFragment. The JSON body is parsed into
 * searchResult, and the list is shown with its adapter either replaced or extended. The fragment's
 * handler gets message 1 on failure or a non-200 status, and message 2 after a non-empty result.
 * requestMode 3 marks a load-more: its items are appended to lines, and a failed one takes page
 * back by one.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;

import com.dortanor.supeitong.domain.SearchLinesInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


/**
 * 获取专线列表回调
 */
class FindLineListCallback extends RequestCallBack<String> {

    final FindLineFragment fragment;

    FindLineListCallback(FindLineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        fragment.handler.sendEmptyMessage(1);
        MyLoger.e("FindLineFragment", "获取专线列表error:" + s);
        // A failed load-more (requestMode 3) takes page back by one; other modes leave page alone.
        if (fragment.requestMode == 3) {
            fragment.page--;
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseBodyResResponse) {
        String data = responseBodyResResponse.result;
        // searchResult is replaced on every successful reply, even when its status is not 200.
        fragment.searchResult = fragment.gson.fromJson(data, SearchLinesInfo.class);
        MyLoger.i("FindLineFragment", "ok:" + data);

        if ("200".equals(fragment.searchResult.status)) {
            // num holds the item count as text; a non-numeric value throws NumberFormatException
            // here, and nothing in this method catches it.
            int num = Integer.parseInt(fragment.searchResult.num);
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.loadingView.clearAnimation();
            fragment.loadingView.setVisibility(View.GONE);

            MyLoger.i("FindLineFragment", "num:" + fragment.searchResult.num);
            // check if it needs pull load
            if (num == fragment.pageRows) {
                fragment.listView.setPullLoadEnable(true);
            } else {
                fragment.listView.setPullLoadEnable(false);
            }
            if (num == 0) {
                // An empty load-more keeps the rows already shown; only an empty first search
                // hides the list and shows the hint text.
                if (fragment.requestMode != 3) {
                    fragment.listView.setVisibility(View.GONE);
                    fragment.infoView.setVisibility(View.VISIBLE);
                    fragment.infoView.setText("没有相关信息,请输入目的地查询");
                }
            } else {
                if (fragment.requestMode == 3) {
                    for (SearchLinesInfo.LinesInfo linesinfo : fragment.searchResult.data) {
                        fragment.lines.add(linesinfo);
                    }
                    fragment.lineAdapter.notifyDataSetChanged();
                } else {
                    // A new search replaces lines and builds a fresh adapter instead of appending.
                    fragment.lines = fragment.searchResult.data;
                    fragment.lineAdapter = fragment.new LineAdapter(fragment.lines, fragment.context);
                    fragment.listView.setAdapter(fragment.lineAdapter);
                    MyLoger.i("FindLineFragment", "lins" + String.valueOf(fragment.lines));
                }

                fragment.handler.sendEmptyMessage(2);
            }
        } else {
            fragment.handler.sendEmptyMessage(1);
            if (fragment.requestMode == 3) {
                fragment.page--;
            }
        }
    }

}
