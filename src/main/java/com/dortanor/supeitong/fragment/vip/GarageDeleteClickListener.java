/*
 * Handles a tap on a garage row's delete control. A car whose onclicks flag is "0" gets a confirm
 * dialog wired to GarageDeleteConfirmListener; any other value gets a cannot-delete toast.
 */
package com.dortanor.supeitong.fragment.vip;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class GarageDeleteClickListener implements View.OnClickListener {
	final GarageActivity.GarageAdapter owner;
	private final int index;

	GarageDeleteClickListener(GarageActivity.GarageAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// 判断车辆状态
		if ("0".equals(owner.garages.get(index).onclicks)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
			builder.setTitle("提示");
			builder.setMessage("是否删除?");
			builder.setPositiveButton("确认", new GarageDeleteConfirmListener(this, index));
			// A null listener lets the negative button just close the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
		} else {
			Toast.makeText(owner.activity, "该车已经发布车源不能删除", Toast.LENGTH_LONG)
					.show();
		}
	}
}
