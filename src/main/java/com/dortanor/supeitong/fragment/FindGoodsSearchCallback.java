/*
 * Handles the JSON reply to a request made for one GoodsInfo. Status 200 or 201 opens that goods
 * detail in the fragment, 203 shows a long expiry toast, and transport failures are only logged.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.domain.SearchGoodsInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class FindGoodsSearchCallback extends RequestCallBack<String> {

	final FindGoodsFragment fragment;
	private final com.dortanor.supeitong.domain.SearchGoodsInfo.GoodsInfo info;

	FindGoodsSearchCallback(FindGoodsFragment findgoodsfragment,SearchGoodsInfo.GoodsInfo goodsinfo) {
		fragment = findgoodsfragment;
		info = goodsinfo;
	}

	public void onFailure(HttpException httpexception, String s) {
		MyLoger.i("FindGoodsFragment", s);
	}

	public void onSuccess(ResponseInfo<String> responseinfo) {
		// A null or empty body skips everything, so no detail opens and no toast appears.
		if (!TextUtils.isEmpty(responseinfo.result)) 
			try {
				JSONObject jsonobject = new JSONObject(
						responseinfo.result);
				String s = jsonobject.getString("msg");
				// A missing msg or status key, or a non-numeric status, throws JSONException; the
				// catch only prints the trace.
				int i = jsonobject.getInt("status");
				MyLoger.i("FindGoodsFragment", (new StringBuilder(String
						.valueOf(s))).append(",").append(i).toString());
				// Statuses other than 200, 201 and 203 fall through with no action; 200 and 201
				// behave the same.
				switch (i) {
				case 200: 
					fragment.openGoodsDetail(info);
					return;
				case 201: 
					fragment.openGoodsDetail(info);
					return;
				case 203:
					Toast.makeText(fragment.context, "该货源已经过期，请刷新再试", Toast.LENGTH_LONG).show();
					break;
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
	}
}
