/*
 * Handles the reply to the line list load. It parses the JSON into the fragment's lineData and
 * ends the loading view on every outcome. For the two accepted statuses it asks the handler to
 * bind the data.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.domain.LineDataInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class LinesLoadCallback extends RequestCallBack<String> {

    final MyLinesFragment fragment;

    LinesLoadCallback(MyLinesFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	MyLoger.e("MyLinesFragment", "error:获取我的专线" + msg);
	fragment.loadingView.endLoad();
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
	String str = result.result;
	System.out.println("ok" + str);
	fragment.lineData = fragment.gson.fromJson(str, LineDataInfo.class);
	fragment.loadingView.endLoad();
	// Status 200 sets published to false and 201 sets it to true; that flag later decides which
	// add screen LinesAddClickListener opens. Any other status only shows a toast.
	if ("200".equals(fragment.lineData.status)) {
	    fragment.published = false;
	    fragment.handler.sendEmptyMessage(0);
	} else if ("201".equals(fragment.lineData.status)) {
	    fragment.published = true;
	    fragment.handler.sendEmptyMessage(0);
	} else {
	    Toast.makeText(fragment.hostActivity, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT)
		    .show();
	}
    }
}
