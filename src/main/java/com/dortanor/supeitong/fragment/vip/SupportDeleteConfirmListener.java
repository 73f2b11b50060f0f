/*
 * Runs when the support delete is confirmed. It reads the saved token and the row's support_id,
 * posts them to the delete support endpoint through the fragment's requestManager, and lets
 * SupportDeleteCallback handle the reply.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

class SupportDeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SupportDeleteClickListener parent;
	private final int position;

	SupportDeleteConfirmListener(SupportDeleteClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String token = SpUtils.getString(parent.adapter.fragment.hostActivity,
				"token", null);
		String support_id = parent.adapter.fragment.supportList.get(position).support_id;

		String url = ApiConfig.DELETE_SUPPORT_URL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("support_id", support_id);
		MyLoger.i("MySupportFragment", "url:" + url);

		// The handle is kept in the fragment's request field, and the callback receives the
		// position so it can capture the row before the reply arrives.
		parent.adapter.fragment.request = parent.adapter.fragment.requestManager
				.send(HttpMethod.POST, url, params,
						new SupportDeleteCallback(this, position));
	}
}
