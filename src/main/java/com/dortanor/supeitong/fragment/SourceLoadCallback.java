/*
 * Passes the result of a source list request back to MySourceFragment. Both outcomes are posted to
 * the fragment's handler with a 500 ms delay: success goes to LoadSuccessRunnable with the
 * response, and failure goes to LoadFailureRunnable.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;

class SourceLoadCallback extends RequestCallBack<String> {
	@Override
	public void onFailure(HttpException error, String msg) {
		fragment.handler.postDelayed ( new LoadFailureRunnable ( this ), 500 );
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> res) {
		fragment.handler.postDelayed ( new LoadSuccessRunnable ( this, res ), 500 );
	}

	final MySourceFragment fragment;
	SourceLoadCallback(MySourceFragment fm) {
		super ();
		fragment = fm;
	}
}
