/*
 * Row delete-button handler for goods sources. It reuses the owner's shared dialog builder,
 * setting a non-cancelable title, a message and buttons whose handlers carry this row's position,
 * then shows the dialog.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class DeleteGoodSourceListener implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		adapter.owner.dialogBuilder.setTitle ( "删除条目" );
		adapter.owner.dialogBuilder.setCancelable ( false );
		adapter.owner.dialogBuilder.setMessage ( "确认删除货源信息么?" );
		// The builder is shared, so each click overwrites the buttons set by any earlier click
		// before the dialog is shown.
		adapter.owner.dialogBuilder.setPositiveButton ( "确认", new ConfirmDeleteGoodSourceListener ( this, position ) );
		adapter.owner.dialogBuilder.setNegativeButton ( "取消", new GoodSourceCancelListener ( this ) );
		adapter.owner.dialogBuilder.show ();
	}
	
	final MySourceFragment.GoodSourceAdapter adapter;
	private final int position;
	DeleteGoodSourceListener(MySourceFragment.GoodSourceAdapter adt, int pos) {
		super ();
		adapter = adt;
		position = pos;
	}
}
