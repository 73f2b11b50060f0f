/*
 * Positive-button handler for the car source delete dialog. It reads the car_source_id of the row
 * at the stored position from the owner's carSources list and posts it, with the owner's token, to
 * the car delete URL. DeleteCarSourceCallback handles the reply.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.RequestParams;
import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.utils.MyLoger;

class ConfirmDeleteCarSourceListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The entry is cast to CarSourceInfo to reach car_source_id; position is the row index
		// captured when this listener was created.
		String retString = ((MyCarSourceInfo.CarSourceInfo) parent.adapter.owner.carSources.get ( position )).car_source_id;
		String url = ApiConfig.DELETE_CAR_RELEASE_URL;
		RequestParams params = new RequestParams ();
		params.addBodyParameter ( "token", parent.adapter.owner.token );
		params.addBodyParameter ( "car_source_id", retString );
		MyLoger.i ( "MySouceFragment", "url:" + url );
		// The request is kept in the owner's updateFlagRequest field.
		parent.adapter.owner.updateFlagRequest = parent.adapter.owner.requester.send ( HttpMethod.POST, url, params,
			new DeleteCarSourceCallback ( this, position ) );
	}
	
	final DeleteCarSourceListener parent;
	private final int position;
	ConfirmDeleteCarSourceListener(DeleteCarSourceListener dsl, int pos) {
		super ();
		parent = dsl;
		position = pos;
	}
}
