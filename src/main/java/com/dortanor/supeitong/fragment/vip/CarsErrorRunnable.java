package com.dortanor.supeitong.fragment.vip;

class CarsErrorRunnable implements Runnable {
   final CarsRequestCallback carsCallback;

   CarsErrorRunnable(CarsRequestCallback callback) {
      this.carsCallback = callback;
   }

   /**
    * On failure only the no-signal layout stays visible. The add button, loading view and list are
    * hidden.
    */
   public void run() {
      System.out.println("error");
      this.carsCallback.carsFragment.noSignalLayout.setVisibility(0);
      this.carsCallback.carsFragment.addButton.setVisibility(8);
      this.carsCallback.carsFragment.loadingView.clearAnimation();
      this.carsCallback.carsFragment.loadingView.setVisibility(8);
      this.carsCallback.carsFragment.listView.setVisibility(8);
   }
}
