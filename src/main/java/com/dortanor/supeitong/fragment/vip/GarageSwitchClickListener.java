/*
 * Tap handler that makes a car the default. It sends the activity's car action with the
 * default-car URL, the row index, the adapter's list and "set".
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.MyLoger;

class GarageSwitchClickListener implements View.OnClickListener {
	final GarageActivity.GarageAdapter owner;
	private final int index;

	GarageSwitchClickListener(GarageActivity.GarageAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		MyLoger.i("GarageFragment", "切换");
		owner.activity.requestCarAction(ApiConfig.DEFAULT_CAR_URL, index,
				owner.garages, "set");
	}
}
