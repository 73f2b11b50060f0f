package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.dortanor.supeitong.utils.MyLoger;

class CollectionErrorRunnable implements Runnable {
   final CollectionRequestCallback collectionCallback;

   CollectionErrorRunnable(CollectionRequestCallback callback) {
      this.collectionCallback = callback;
   }

   public void run() {
      System.out.println("error");
      MyLoger.e("MyCollectionFragment", "获取专线列表error:");
      // Load mode 3 (load-more) only steps the page back by one and keeps the loaded list. For
      // example, a failed page 3 leaves page at 2.
      if(this.collectionCallback.collectionFragment.loadMode == 3) {
         this.collectionCallback.collectionFragment.page--;
      } else {
         // After any other failure only the no-signal layout stays visible.
         this.collectionCallback.collectionFragment.noSignalLayout.setVisibility(View.VISIBLE);
         this.collectionCallback.collectionFragment.listView.setVisibility(View.GONE);
      }

      this.collectionCallback.collectionFragment.infoText.setVisibility(View.GONE);
      this.collectionCallback.collectionFragment.loadingView.clearAnimation();
      this.collectionCallback.collectionFragment.loadingView.setVisibility(View.GONE);
   }
}
