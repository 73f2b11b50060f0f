/*
 * Opens the confirmation dialog for deleting one car row and hands the row position to the confirm
 * listener.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class CarDeleteClickListener implements View.OnClickListener {
   final MyCarsFragment.CarAdapter adapter;
   private final int position;

   CarDeleteClickListener(MyCarsFragment.CarAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public void onClick(View v) {
      // The fragment shares one builder across rows, so title, message and both buttons are set
      // again on every click to bind this row. setCancelable(false) means only the buttons close
      // the dialog.
      this.adapter.fragment.dialogBuilder.setTitle("删除条目");
      this.adapter.fragment.dialogBuilder.setCancelable(false);
      this.adapter.fragment.dialogBuilder.setMessage("确认删除这条车源信息么");
      this.adapter.fragment.dialogBuilder.setPositiveButton("确认", new CarDeleteConfirmListener(this, this.position));
      this.adapter.fragment.dialogBuilder.setNegativeButton("取消", new CarDeleteCancelListener(this));
      this.adapter.fragment.dialogBuilder.show();
   }
}
