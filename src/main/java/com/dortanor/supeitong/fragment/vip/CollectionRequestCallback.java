/*
 * Receives the collection list result and, after 500 ms, posts CollectionSuccessRunnable or
 * CollectionErrorRunnable to the fragment's handler to update the views. The failure message is
 * dropped.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class CollectionRequestCallback extends RequestCallBack<String> {
   final MyCollectionFragment collectionFragment;

   CollectionRequestCallback(MyCollectionFragment fragment) {
      this.collectionFragment = fragment;
   }

   public void onFailure(HttpException error, String msg) {
      this.collectionFragment.handler.postDelayed(new CollectionErrorRunnable(this), 500L);
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      this.collectionFragment.handler.postDelayed(new CollectionSuccessRunnable(this, responseData), 500L);
   }
}
