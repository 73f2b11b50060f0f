/*
 * Handles the reply to a promotion submission. It reads the integer status from the JSON body,
 * reloads the lines on 200, and logs in and retries on 40001. It shows a failure toast for any
 * other status, for a body that is not valid JSON or lacks a status, and for a transport failure.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class LinesSubmitCallback extends RequestCallBack<String> {

    final MyLinesFragment fragment;

    LinesSubmitCallback(MyLinesFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	Toast.makeText(fragment.hostActivity, "提交失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
	MyLoger.i("MyLinesFragment",
		"res:" + result.result);
	try {
	    // A status sent as the string "200" still matches here, since getInt converts numeric
	    // strings.
	    int status = new JSONObject(result.result)
		    .getInt("status");
	    if (200 == status) {
		Toast.makeText(fragment.hostActivity, "提交成功", Toast.LENGTH_SHORT)
			.show();
		fragment.loadLines();
	    } else if (40001 == status) {
		// log in again, then retry the submission
		fragment.loginUtils.login(new LinesLoginCallback(this));
	    } else {
		Toast.makeText(fragment.hostActivity, "提交失败", Toast.LENGTH_SHORT)
			.show();
	    }
	} catch (JSONException e1) {
	    e1.printStackTrace();
	    Toast.makeText(fragment.hostActivity, "提交失败", Toast.LENGTH_SHORT).show();
	}
    }
}
