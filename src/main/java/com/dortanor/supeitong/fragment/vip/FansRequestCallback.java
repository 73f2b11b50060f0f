/*
 * Receives the fans list result and posts FansSuccessRunnable or FansErrorRunnable to the
 * fragment's handler after 100 ms, a shorter delay than the 500 ms used by the other list
 * callbacks here. The error message is dropped.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class FansRequestCallback extends RequestCallBack<String> {
   final MyFansFragment fansFragment;

   FansRequestCallback(MyFansFragment fragment) {
      this.fansFragment = fragment;
   }

   public void onFailure(HttpException error, String msg) {
      this.fansFragment.handler.postDelayed(new FansErrorRunnable(this), 100L);
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      this.fansFragment.handler.postDelayed(new FansSuccessRunnable(this, responseData), 100L);
   }
}
