/*
 * Click listener that dismisses the Dialog passed to its constructor, so a view inside that dialog
 * can close it.
 */
package com.dortanor.supeitong;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
	final GoodsUpLoadImgActivity activity;

	DismissDialogClickListener(GoodsUpLoadImgActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
