/*
 * Handles the server reply to a support delete request started from the confirm dialog. It reaches
 * MySupportFragment through the parent listeners and the adapter, then parses the body into
 * OperateInfo. The server's msg is shown as a toast for every parsed reply, status 40001 opens the
 * login, and a transport failure shows a fixed failure toast.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class SupportDeleteCallback extends RequestCallBack<String> {

	private final Object item;
	final SupportDeleteConfirmListener parent;

	SupportDeleteCallback(SupportDeleteConfirmListener parent, int position) {
		this.parent = parent;
		// Keeping the item rather than the position means the removal targets this entry even if
		// earlier rows disappear before the reply.
		this.item = parent.parent.adapter.fragment.supportList.get(position);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		MyLoger.i("MySupportFragment", "arg" + msg.toString());
		Toast.makeText(parent.parent.adapter.fragment.hostActivity, "删除失败",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		String str = result.result;
		MyLoger.i("MySupportFragment", "strs:" + str);
		OperateInfo info = parent.parent.adapter.fragment.gson.fromJson(str,
				OperateInfo.class);
		// The toast is shown before the status check, so 40001 and unknown statuses also display
		// the server message.
		Toast.makeText(parent.parent.adapter.fragment.hostActivity, info.msg,
				Toast.LENGTH_SHORT).show();
		if ("200".equals(info.status)) {
			MyLoger.i("MySupportFragment", "str:" + str);
			// The row is removed locally only on status 200, by the item captured at request
			// time, and an emptied list swaps the list view for infoButton.
			parent.parent.adapter.fragment.supportList.remove(item);
			parent.parent.adapter.fragment.adapter.notifyDataSetChanged();
			if (parent.parent.adapter.fragment.supportList.size() == 0) {
				parent.parent.adapter.fragment.listView
						.setVisibility(View.GONE);
				parent.parent.adapter.fragment.infoButton
						.setVisibility(View.VISIBLE);
			}
		} else if ("40001".equals(info.status)) {
			NewLoginUtils.login(parent.parent.adapter.fragment.hostActivity);
		}
	}
}
