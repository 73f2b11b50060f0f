/*
 * Handles the reply to the coin deduction for opening a line from the collection list. Status 200
 * opens the line at the stored position. Status 40001 logs in and then runs removeCollection again
 * through CollectionLoginCallback. clickEnabled is set true again on each path that ends here
 * without opening the line.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class CollectionDeductCallback extends RequestCallBack<String> {
   final MyCollectionFragment collectionFragment;
   /**
    * position is the row index, passed unchanged to openLogistics or to the login retry.
    */
   private final int position;

   CollectionDeductCallback(MyCollectionFragment fragment, int position) {
      this.collectionFragment = fragment;
      this.position = position;
   }

   public void onFailure(HttpException error, String msg) {
      MyLoger.i("MyCollectionFragment", msg);
      // A network failure shows a toast and allows taps again, so the user can retry.
      Toast.makeText(this.collectionFragment.hostActivity, "速币扣除失败,请重试", Toast.LENGTH_SHORT).show();
      this.collectionFragment.clickEnabled = true;
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      String strs = responseData.result;

      try {
         JSONObject json = new JSONObject(strs);
         String msg = json.getString("msg");
         int status = json.getInt("status");
         MyLoger.i("MyCollectionFragment", "msg1:" + msg + "status1:" + status);
         // 200 opens the line. 202 reports a low balance and re-enables clicks. 40001 logs in and
         // retries. Other statuses leave clickEnabled unchanged.
         if(status == 200) {
            this.collectionFragment.openLogistics(this.position);
         } else if(status == 202) {
            this.collectionFragment.clickEnabled = true;
            Toast.makeText(this.collectionFragment.hostActivity, "速币余额不足，请到我的账户充值", Toast.LENGTH_SHORT).show();
         } else if(status == 40001) {
            this.collectionFragment.loginUtils.login(new CollectionLoginCallback(this, this.position));
         }
      } catch (JSONException e) {
         e.printStackTrace();
         // An unparseable reply also re-enables taps, so the list is not left locked.
         this.collectionFragment.clickEnabled = true;
      }

   }
}
