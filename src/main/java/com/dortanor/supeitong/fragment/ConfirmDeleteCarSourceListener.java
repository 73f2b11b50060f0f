package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * POSTs the stored token and the row's car_source_id to DELETE_CAR_RELEASE_URL. The id is read
 * from carSources at click time, using the captured position.
 */
class ConfirmDeleteCarSourceListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String retString = ((MyCarSourceInfo.CarSourceInfo) parent.adapter.owner.carSources.get ( position )).car_source_id;
		String url = ApiConfig.DELETE_CAR_RELEASE_URL;
		cc.d_2 params = new cc.d_2 ();
		params.d ( "token", parent.adapter.owner.token );
		params.d ( "car_source_id", retString );
		MyLoger.i ( "MySouceFragment", "url:" + url );
		// The request is kept in the owner's infoRequest field.
		parent.adapter.owner.infoRequest = parent.adapter.owner.requester.a ( ce.c_2.a_2.POST, url, params,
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
