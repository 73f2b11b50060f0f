/*
 * Row edit handler for car sources. It puts type "update" and the row's car_source_id into a
 * Bundle and asks the owner to replace the current fragment with a new AddCarDataFragment, passing
 * that Bundle.
 */
package com.dortanor.supeitong.fragment;

import android.os.Bundle;
import android.view.View;

import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.fragment.vip.AddCarDataFragment;

class EditCarSourceListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle ();
		bundle.putString ( "type", "update" );
		bundle.putString ( "car_id", ((MyCarSourceInfo.CarSourceInfo) adapter.owner.carSources.get ( position )).car_source_id );
		adapter.owner.replaceFragment ( new AddCarDataFragment (), bundle );
	}
	
	final MySourceFragment.CarSourceAdapter adapter;
	private final int position;
	EditCarSourceListener(MySourceFragment.CarSourceAdapter adt, int pos) {
		super ();
		adapter = adt;
		position = pos;
	}
}
