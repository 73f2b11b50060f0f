/*
 * Row edit handler for goods sources. It bundles the row's goods_id with type "update" and has the
 * owner swap in a new AddGoodsDataFragment, passing that Bundle along with it.
 */
package com.dortanor.supeitong.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortanor.supeitong.domain.MyGoodSourceInfo;
import com.dortanor.supeitong.fragment.vip.AddGoodsDataFragment;

class EditGoodSourceListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle ();
		bundle.putString ( "goods_id", ((MyGoodSourceInfo.GoodSourceInfo) adapter.owner.goodSources.get ( position )).goods_id );
		bundle.putString ( "type", "update" );
		adapter.owner.replaceFragment ( new AddGoodsDataFragment (), bundle );
	}
	
	final MySourceFragment.GoodSourceAdapter adapter;
	private final int position;
	EditGoodSourceListener(MySourceFragment.GoodSourceAdapter adt, int pos) {
		super ();
		adapter = adt;
		position = pos;
	}
}
