/*
 * Confirm button of the delete dialog. It sends the activity's car action with the delete URL, the
 * row index, the adapter's garages list and the "del" operation.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;

class GarageDeleteConfirmListener implements DialogInterface.OnClickListener {
	final GarageDeleteClickListener owner;
	private final int index;

	GarageDeleteConfirmListener(GarageDeleteClickListener owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.activity.requestCarAction(ApiConfig.DELETE_GARAGE_URL, index,
				owner.owner.garages, "del");
	}
}
