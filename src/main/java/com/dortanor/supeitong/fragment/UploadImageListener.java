/*
 * Row upload handler for agreements. It returns early when FastDoubleClick.isFastDoubleClick(2000)
 * reports a repeat click. Otherwise it puts the row's launch_id in a Bundle and opens one of two
 * image upload activities, chosen by the row's to_type and type.
 */
package com.dortanor.supeitong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortanor.supeitong.CarsUpLoadImgActivity;
import com.dortanor.supeitong.GoodsUpLoadImgActivity;
import com.dortanor.supeitong.utils.FastDoubleClick;

class UploadImageListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
		if ( FastDoubleClick.isFastDoubleClick ( 2000 ) ) {
			return;
		}
		String launchId = adapter.items.get ( position ).launch_id;
		Bundle bundle = new Bundle ();
		bundle.putString ( "launch_id", launchId );
		
		//根据 to_type 和 type 选择上传界面
		if ("goods".equals ( adapter.items.get ( position ).to_type ) && "1".equals ( adapter.items.get ( position ).type )) {
			Intent intent = new Intent ( adapter.owner.hostActivity, CarsUpLoadImgActivity.class );
			intent.putExtras ( bundle );
			adapter.owner.startActivity ( intent );
		} else if ("goods".equals ( adapter.items.get ( position ).to_type ) && "2".equals ( adapter.items.get ( position ).type )) {
			Intent intent = new Intent ( adapter.owner.hostActivity, GoodsUpLoadImgActivity.class );
			intent.putExtras ( bundle );
			adapter.owner.startActivity ( intent );
		} else if ("car".equals ( adapter.items.get ( position ).to_type ) && "1".equals ( adapter.items.get ( position ).type )) {
			Intent intent = new Intent ( adapter.owner.hostActivity, GoodsUpLoadImgActivity.class );
			intent.putExtras ( bundle );
			adapter.owner.startActivity ( intent );
		} else if ("car".equals ( adapter.items.get ( position ).to_type ) && "2".equals ( adapter.items.get ( position ).type )) {
			Intent intent = new Intent ( adapter.owner.hostActivity, CarsUpLoadImgActivity.class );
			intent.putExtras ( bundle );
			adapter.owner.startActivity ( intent );
		}
	}

	final AgreementFragment.AgreementAdapter adapter;
	private final int position;
	UploadImageListener(AgreementFragment.AgreementAdapter ad, int pos) {
		super ();
		adapter = ad;
		position = pos;
	}
}
