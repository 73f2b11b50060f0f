/*
 * Runs when the delete dialog is confirmed. It reads the saved token and the row's goods_id, posts
 * both to the delete goods endpoint through the fragment's xUtils helper, and hands the reply to
 * GoodsDeleteCallback.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

class GoodsDeleteConfirmListener implements DialogInterface.OnClickListener {

    private final int position;
    final GoodsDeleteClickListener parent;

    GoodsDeleteConfirmListener(GoodsDeleteClickListener parent, int position) {
	this.parent = parent;
	this.position = position;
    }

    public void onClick(DialogInterface dialog, int which) {
	String token = SpUtils.getString(parent.adapter.fragment.hostActivity,
		"token", null);
	String goods_id = parent.adapter.fragment.goodsList
		.get(position).goods_id;

	String url = ApiConfig.DELETE_GOODS_URL;
	RequestParams params = new RequestParams();
	params.addBodyParameter("token", token);
	params.addBodyParameter("goods_id", goods_id);
	MyLoger.i("MyGoodsFragment", "url:" + url);

	// The returned handle is stored in the fragment's refreshRequest field, replacing any handle
	// it held before.
	parent.adapter.fragment.refreshRequest = parent.adapter.fragment.httpHelper
		.send(HttpMethod.POST, url, params, new GoodsDeleteCallback(
			this, position));
    }
}
