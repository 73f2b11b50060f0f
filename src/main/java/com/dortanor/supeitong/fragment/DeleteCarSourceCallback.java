/*
 * Handles the reply to a car source delete request. A failure logs the message and shows a failure
 * toast. A reply is parsed as OperateInfo and its msg is shown; on status 200 the captured row
 * object is removed from carSources. If the list becomes empty, the list view is hidden and the
 * info button is shown, and the car adapter is refreshed after every 200 reply.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class DeleteCarSourceCallback extends RequestCallBack<String> {
	@Override
	public void onFailure(HttpException error, String msg) {
		MyLoger.e ( "MySouceFragment", "error" + msg.toString () );
		Toast.makeText ( confirmListener.parent.adapter.owner.hostActivity, "删除失败", Toast.LENGTH_SHORT ).show ();
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String strs = responseInfo.result;
		MyLoger.i ( "MySouceFragment", "strs:" + strs );
		OperateInfo info = confirmListener.parent.adapter.owner.gson.fromJson ( strs, OperateInfo.class );
		Toast.makeText ( confirmListener.parent.adapter.owner.hostActivity, info.msg, Toast.LENGTH_SHORT ).show ();
		if ("200".equals ( info.status )) {
			MyLoger.i ( "MySouceFragment", "str:" + strs );
			// Removing by object rather than by index keeps the right row even if other deletes
			// have shifted positions since the request was sent.
			confirmListener.parent.adapter.owner.carSources.remove ( item );
			if (confirmListener.parent.adapter.owner.carSources.size () == 0) {
				confirmListener.parent.adapter.owner.listView.setVisibility ( View.GONE );
				confirmListener.parent.adapter.owner.infoButton.setVisibility ( View.VISIBLE );
			}
			confirmListener.parent.adapter.owner.carAdapter.notifyDataSetChanged ();
		}
	}
	
	final ConfirmDeleteCarSourceListener confirmListener;
	private final Object item;
	DeleteCarSourceCallback(ConfirmDeleteCarSourceListener cl, int pos) {
		super ();
		confirmListener = cl;
		item = cl.parent.adapter.owner.carSources.get ( pos );
	}
}
