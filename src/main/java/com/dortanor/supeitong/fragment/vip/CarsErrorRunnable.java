/*
 * Shows the car list's failure state: the no-signal layout appears, while the add button, the list
 * and the loading view are hidden.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

class CarsErrorRunnable implements Runnable {
   final CarsRequestCallback carsCallback;

   CarsErrorRunnable(CarsRequestCallback callback) {
      this.carsCallback = callback;
   }

   public void run() {
      System.out.println("error");
      this.carsCallback.carsFragment.noSignalLayout.setVisibility(View.VISIBLE);
      this.carsCallback.carsFragment.addButton.setVisibility(View.GONE);
      // The animation is cleared before hiding, because a running animation can keep a view drawn
      // after it is set GONE.
      this.carsCallback.carsFragment.loadingView.clearAnimation();
      this.carsCallback.carsFragment.loadingView.setVisibility(View.GONE);
      this.carsCallback.carsFragment.listView.setVisibility(View.GONE);
   }
}
