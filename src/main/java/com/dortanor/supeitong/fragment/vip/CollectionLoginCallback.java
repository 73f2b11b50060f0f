/*
 * After a fresh login, runs removeCollection again for the same row. The login message is ignored,
 * so this runs whatever the login result.
 */
package com.dortanor.supeitong.fragment.vip;

import login.LoginCallback;

class CollectionLoginCallback implements LoginCallback {
   final CollectionDeductCallback deductCallback;
   private final int position;

   CollectionLoginCallback(CollectionDeductCallback callback, int position) {
      this.deductCallback = callback;
      this.position = position;
   }

   public void onResult(String message) {
      // retry the coin deduction after logging in again
      this.deductCallback.collectionFragment.removeCollection(this.position);
   }
}
