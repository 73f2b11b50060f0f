/*
 * Cancel button of the car delete dialog. It only closes the dialog, so nothing is sent and the
 * list stays unchanged.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class CarDeleteCancelListener implements DialogInterface.OnClickListener {
   final CarDeleteClickListener deleteListener;

   CarDeleteCancelListener(CarDeleteClickListener listener) {
      this.deleteListener = listener;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
