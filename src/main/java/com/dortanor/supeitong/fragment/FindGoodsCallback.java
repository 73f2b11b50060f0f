/*
 * Moves a goods search result onto the fragment's handler. A failure is logged and a
 * FindGoodsResetTask posted after 500 ms; a success posts a FindGoodsShowTask after 1000 ms with
 * the response.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class FindGoodsCallback extends RequestCallBack<String> {

	final FindGoodsFragment fragment;

	FindGoodsCallback(FindGoodsFragment findgoodsfragment) {
		fragment = findgoodsfragment;
	}

	public void onFailure(HttpException httpexception, String s) {
		MyLoger.i("FindGoodsFragment", s);
		fragment.handler.postDelayed(new FindGoodsResetTask(this), 500L);
	}

	public void onSuccess(ResponseInfo<String> responseinfo) {
		fragment.handler.postDelayed(new FindGoodsShowTask(this, responseinfo), 1000L);
	}
}
