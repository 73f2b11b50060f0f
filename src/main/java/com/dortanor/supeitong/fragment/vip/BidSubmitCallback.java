/*
 * Handles the server reply to an evaluation submit. Status 200 resets the bid list to page 1 and
 * hides the list, info text and no-signal layout behind the spinning loading image. In history
 * mode it then requests the list again from the endpoint of the checked tab. Status 40001 starts a
 * new login.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;


class BidSubmitCallback extends RequestCallBack<String> {
   final BidSubmitListener submitListener;
   private final Context context;

   BidSubmitCallback(BidSubmitListener listener, Context context) {
      this.submitListener = listener;
      this.context = context;
   }

   /**
    * A network failure only logs and shows a submit-failed toast, and the list is left as it was.
    */
   public void onFailure(HttpException error, String msg) {
      MyLoger.i("MyBidFragment", msg);
      Toast.makeText(this.context, "提交失败", Toast.LENGTH_SHORT).show();
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      String strs = responseData.result;
      // An empty or null body is ignored, with no message to the user.
      if(!TextUtils.isEmpty(strs)) {
         try {
            JSONObject json = new JSONObject(strs);
            String msg = (String)json.get("msg");
            int status = json.getInt("status");
            MyLoger.i("MyBidFragment", "msg:" + msg + "status:" + status);
            // Statuses other than 200 and 40001 fall through and do nothing.
            switch(status) {
            case 200:
               this.submitListener.bidFragment.isUpdating = false;
               this.submitListener.bidFragment.isLoadingMore = false;
               // Page 1 and both flags cleared start the list over from its first page.
               this.submitListener.bidFragment.page = 1;
               this.submitListener.bidFragment.noSignalLayout.setVisibility(View.GONE);
               this.submitListener.bidFragment.listView.setVisibility(View.GONE);
               this.submitListener.bidFragment.infoText.setVisibility(View.GONE);
               this.submitListener.bidFragment.loadingImage.setVisibility(View.VISIBLE);
               this.submitListener.bidFragment.loadingImage.startAnimation(this.submitListener.bidFragment.createRotateAnimation());
               // A list request is sent here only in history mode, with null for the page and last
               // arguments.
               if(this.submitListener.bidFragment.isHistory) {
                  if(this.submitListener.bidFragment.inviteBidButton.isChecked()) {
                     this.submitListener.bidFragment.requestBidList(ApiConfig.TENDER_HISTORY_URL, null, null);
                  } else {
                     this.submitListener.bidFragment.requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL, null, null);
                  }
               }
               break;
            case 40001:
               NewLoginUtils.login(this.context);
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

      }
   }
}
