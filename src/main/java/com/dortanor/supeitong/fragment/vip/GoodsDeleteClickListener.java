/*
 * Click handler for a goods row's delete button. It reuses the fragment's shared dialog builder to
 * show a non-cancelable confirmation, wiring the confirm button to GoodsDeleteConfirmListener for
 * this row's position and the cancel button to DismissClickListener.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class GoodsDeleteClickListener implements View.OnClickListener {

    private final int position;
    final MyGoodsFragment.GoodsAdapter adapter;

    GoodsDeleteClickListener(MyGoodsFragment.GoodsAdapter adapter, int position) {
	this.adapter = adapter;
	this.position = position;
    }

    public void onClick(View v) {
	adapter.fragment.dialogBuilder.setTitle("删除条目");
	adapter.fragment.dialogBuilder.setCancelable(false);
	adapter.fragment.dialogBuilder.setMessage("确认删除货源信息么?");
	adapter.fragment.dialogBuilder.setPositiveButton("确认",
		new GoodsDeleteConfirmListener(this, position));
	adapter.fragment.dialogBuilder.setNegativeButton("取消",
		new DismissClickListener(this));
	adapter.fragment.dialogBuilder.show();
    }
}
