/*
 * Submit button of the evaluation dialog. It checks that a type and some text were given, records
 * them in MyBidFragment's static tempType and tempContent, and posts them with the token and one
 * id pair to the given URL. BidSubmitCallback handles the reply.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;


class BidSubmitListener implements View.OnClickListener {
   final MyBidFragment bidFragment;
   private final RadioButton firstTypeButton;
   private final RadioButton secondTypeButton;
   private final RadioButton thirdTypeButton;
   private final Context context;
   private final EditText contentEdit;
   /**
    * idKey and idValue make up one body parameter, so the same listener can send either a tender
    * id or a bid id under its own key.
    */
   private final String token;
   private final String idKey;
   private final String idValue;
   private final HttpUtils requester;
   private final String url;
   private final AlertDialog dialog;

   BidSubmitListener(MyBidFragment fragment, RadioButton firstTypeButton, RadioButton secondTypeButton, RadioButton thirdTypeButton, Context context, EditText contentEdit, String token, String idKey, String idValue, HttpUtils requester, String url, AlertDialog dialog) {
      this.bidFragment = fragment;
      this.firstTypeButton = firstTypeButton;
      this.secondTypeButton = secondTypeButton;
      this.thirdTypeButton = thirdTypeButton;
      this.context = context;
      this.contentEdit = contentEdit;
      this.token = token;
      this.idKey = idKey;
      this.idValue = idValue;
      this.requester = requester;
      this.url = url;
      this.dialog = dialog;
   }

   public void onClick(View v) {
      // Validation stops at the first problem. A missing type shows its toast before the content
      // is checked, and the dialog stays open in both cases.
      if(!this.firstTypeButton.isChecked() && !this.secondTypeButton.isChecked() && !this.thirdTypeButton.isChecked()) {
         Toast.makeText(this.context, "请选择类型", Toast.LENGTH_SHORT).show();
      } else if(TextUtils.isEmpty(this.contentEdit.getText().toString().trim())) {
         Toast.makeText(this.context, "请填写内容", Toast.LENGTH_SHORT).show();
      } else {
         // Buttons are tested in order, so if more than one is checked the first wins and gives
         // type "1".
         if(this.firstTypeButton.isChecked()) {
            MyBidFragment.tempType = "1";
         } else if(this.secondTypeButton.isChecked()) {
            MyBidFragment.tempType = "2";
         } else {
            MyBidFragment.tempType = "3";
         }

         // The trimmed text is what gets sent, so leading and trailing spaces never reach the
         // server. Text of only spaces was already rejected above.
         MyBidFragment.tempContent = this.contentEdit.getText().toString().trim();
         RequestParams params = new RequestParams();
         params.addBodyParameter("token", this.token);
         params.addBodyParameter(this.idKey, this.idValue);
         params.addBodyParameter("content", MyBidFragment.tempContent);
         params.addBodyParameter("type", MyBidFragment.tempType);
         MyLoger.i("MyBidFragment", "id:" + this.idValue + ",content" + MyBidFragment.tempContent + ",type:" + MyBidFragment.tempType);
         // The dialog closes as soon as the request is sent, without waiting for the reply. A
         // failed submit shows a toast from the callback.
         this.requester.send(HttpRequest.HttpMethod.POST, this.url, params, new BidSubmitCallback(this, this.context));
         this.dialog.dismiss();
      }
   }
}
