package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.exception.HttpException;

import callback.RequestCallback;
import http.ResponseData;

/**
 * Both outcomes run on the fragment's handler after 100 ms, a shorter delay than the other list
 * callbacks use.
 */
class FansRequestCallback extends RequestCallback<String> {
   final MyFansFragment fansFragment;

   FansRequestCallback(MyFansFragment fragment) {
      this.fansFragment = fragment;
   }

   public void onFailure(HttpException error, String msg) {
      this.fansFragment.handler.postDelayed(new FansErrorRunnable(this), 100L);
   }

   public void onSuccess(ResponseData<String> responseData) {
      this.fansFragment.handler.postDelayed(new FansSuccessRunnable(this, responseData), 100L);
   }
}
