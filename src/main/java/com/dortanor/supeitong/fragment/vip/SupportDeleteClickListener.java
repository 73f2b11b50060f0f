/*
 * Click handler for a support row's delete button. It fills the fragment's shared dialog builder
 * with a non-cancelable confirmation: the confirm button deletes this position through
 * SupportDeleteConfirmListener, and the cancel button only dismisses.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class SupportDeleteClickListener implements View.OnClickListener {

	private final int position;
	final MySupportFragment.SupportAdapter adapter;

	SupportDeleteClickListener(MySupportFragment.SupportAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.dialogBuilder.setTitle("删除条目");
		adapter.fragment.dialogBuilder.setCancelable(false);
		adapter.fragment.dialogBuilder.setMessage("确认删除配套信息么?");
		adapter.fragment.dialogBuilder.setPositiveButton("确认",
				new SupportDeleteConfirmListener(this, position));
		adapter.fragment.dialogBuilder.setNegativeButton("取消",
				new SupportCancelClickListener(this));
		adapter.fragment.dialogBuilder.show();
	}
}
