/*
 * Dialog button listener for AccountInfoFragment that only closes the dialog. The fragment
 * reference is stored but not read here.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
   final AccountInfoFragment accountFragment;

   DialogDismissListener(AccountInfoFragment fragment) {
      this.accountFragment = fragment;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
