/*
 * Closes a Dialog given at construction when a View inside it is clicked.
 */
package com.dortanor.supeitong;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框的点击监听器
 * 
 */
class DismissViewListener implements View.OnClickListener {
	final LogisticsProfilesActivity activity;

	/**
	 * The dialog is kept because View.OnClickListener, unlike the dialog listener, does not
	 * receive the dialog.
	 */
	DismissViewListener(LogisticsProfilesActivity activity, Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	/**
	 * 对话框
	 */
	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
