/*
 * Positive-button handler for the goods source delete dialog. It reads the token from SpUtils
 * preferences at click time and takes the goods_id of the row at the stored position from the
 * owner's goodSources list. Both are posted to the goods delete URL, and DeleteGoodSourceCallback
 * handles the reply.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.MyGoodSourceInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

class ConfirmDeleteGoodSourceListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Unlike the car path, the token is read from preferences on every click with null as the
		// default, so a missing stored token yields null here.
		final String token = SpUtils.getString ( parent.adapter.owner.hostActivity, "token", null );
		String retString = ((MyGoodSourceInfo.GoodSourceInfo) parent.adapter.owner.goodSources.get ( position )).goods_id;
		String url = ApiConfig.DELETE_GOODS_URL;
		RequestParams params = new RequestParams ();
		params.addBodyParameter ( "token", token );
		params.addBodyParameter ( "goods_id", retString );
		MyLoger.i ( "MySouceFragment", "url:" + url );
		// The request is kept in releaseRequest rather than updateFlagRequest.
		parent.adapter.owner.releaseRequest = parent.adapter.owner.requester.send ( HttpMethod.POST, url, params,
			new DeleteGoodSourceCallback ( this, position ) );
	}
	
	final DeleteGoodSourceListener parent;
	private final int position;
	ConfirmDeleteGoodSourceListener(DeleteGoodSourceListener dsl, int pos) {
		super ();
		parent = dsl;
		position = pos;
	}
}
