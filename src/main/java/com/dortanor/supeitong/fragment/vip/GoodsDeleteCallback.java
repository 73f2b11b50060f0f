/*
 * Handles the server reply to a goods delete request started from the confirm dialog. It reaches
 * MyGoodsFragment through the chain of parent listeners and the adapter, then parses the reply
 * into OperateInfo with the fragment's gson. On success it drops the row and swaps an emptied list
 * for infoButton. Status 202 and failures only show a toast, and 40001 opens the login.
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

class GoodsDeleteCallback extends RequestCallBack<String> {

    private final Object item;
    final GoodsDeleteConfirmListener parent;

    GoodsDeleteCallback(GoodsDeleteConfirmListener parent, int position) {
	this.parent = parent;
	// The item itself is captured now rather than its index, so the removal still targets this row
	// even if the list shifts before the reply arrives.
	this.item = parent.parent.adapter.fragment.goodsList.get(position);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	MyLoger.i("MyGoodsFragment", "arg" + msg.toString());
	Toast.makeText(parent.parent.adapter.fragment.hostActivity, "删除失败",
		Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
	String str = result.result;
	MyLoger.i("MyGoodsFragment", "strs:" + str);
	OperateInfo info = parent.parent.adapter.fragment.gson
		.fromJson(str, OperateInfo.class);
	// Any status other than 200, 202 and 40001 leaves the list and the screen unchanged and shows
	// no toast.
	if ("200".equals(info.status)) {
	    MyLoger.i("MyGoodsFragment", "str:" + str);
	    Toast.makeText(parent.parent.adapter.fragment.hostActivity, "删除成功",
		    Toast.LENGTH_SHORT).show();
	    // The row is removed locally only after status 200, by the item captured at request
	    // time.
	    parent.parent.adapter.fragment.goodsList.remove(item);
	    parent.parent.adapter.fragment.adapter.notifyDataSetChanged();
	    if (parent.parent.adapter.fragment.goodsList.size() == 0) {
		parent.parent.adapter.fragment.listView
			.setVisibility(View.GONE);
		parent.parent.adapter.fragment.infoButton
			.setVisibility(View.VISIBLE);
	    }
	} else if ("202".equals(info.status))
	    Toast.makeText(parent.parent.adapter.fragment.hostActivity,
		    "有尚未审核的协议,无法删除信息", Toast.LENGTH_SHORT).show();
	else if ("40001".equals(info.status)) {
	    NewLoginUtils.login(parent.parent.adapter.fragment.hostActivity);
	}
    }
}
