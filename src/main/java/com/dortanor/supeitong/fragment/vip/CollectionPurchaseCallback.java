/*
 * Handles the reply to the check made when a saved line is tapped. Depending on status it opens
 * the line, goes on to removeCollection, or reports an expired entry. Network failures only log.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class CollectionPurchaseCallback extends RequestCallBack<String> {
   final MyCollectionFragment collectionFragment;
   private final int position;

   CollectionPurchaseCallback(MyCollectionFragment fragment, int position) {
      this.collectionFragment = fragment;
      this.position = position;
   }

   public void onFailure(HttpException error, String msg) {
      MyLoger.i("MyCollectionFragment", msg);
      // Unlike a failed deduction, no toast is shown here; taps are only re-enabled.
      this.collectionFragment.clickEnabled = true;
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      String strs = responseData.result;

      try {
         JSONObject json = new JSONObject(strs);
         String msg = json.getString("msg");
         int status = json.getInt("status");
         MyLoger.i("MyCollectionFragment", "msg:" + msg + "status:" + status);
         // clickEnabled stays false for 200, 202 and 201, because the flow carries on in
         // openLogistics or removeCollection. Every other status, and any JSON error, sets it back
         // to true.
         switch(status) {
         // 200 (may see) and 202 (VIP) open the line; 201 first pays for the view (removeCollection).
         case 200:
         case 202:
            this.collectionFragment.openLogistics(this.position);
            break;
         case 201:
            this.collectionFragment.removeCollection(this.position);
            break;
         // Status 203 marks the entry as expired and asks the user to refresh.
         case 203:
            this.collectionFragment.clickEnabled = true;
            Toast.makeText(this.collectionFragment.hostActivity, "该专线信息已过期,请重新刷新", Toast.LENGTH_SHORT).show();
            break;
         default:
            this.collectionFragment.clickEnabled = true;
         }
      } catch (JSONException e) {
         e.printStackTrace();
         this.collectionFragment.clickEnabled = true;
      }

   }
}
