/*
 * Handles the reply to a car-source delete. It keeps a reference to the list item chosen when the
 * request was sent. On status 200 it removes that item and refreshes the adapter, and if the list
 * is now empty it swaps the list for the add button.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.JsonSyntaxException;


class CarDeleteCallback extends RequestCallBack<String> {
   final CarDeleteConfirmListener confirmListener;
   /**
    * The item is kept as an Object and later removed with remove(Object), which matches by
    * equality rather than by index. If the list shifts while the request is out, a different row
    * is still not removed.
    */
   private final Object item;

   CarDeleteCallback(CarDeleteConfirmListener listener, int position) {
      this.confirmListener = listener;
      // The item is fetched at construction, while position still matches the row the user
      // confirmed.
      this.item = listener.deleteListener.adapter.fragment.carSources.get(position);
   }

   public void onFailure(HttpException error, String msg) {
      Toast.makeText(this.confirmListener.deleteListener.adapter.fragment.hostActivity, "删除失败,请检查网络后重试", Toast.LENGTH_SHORT).show();
      MyLoger.i("MyCarsFragment", "arg" + msg.toString());
   }

   public void onSuccess(ResponseInfo<String> responseData) {
      String strs = responseData.result;
      MyLoger.i("MyCarsFragment", "strs:" + strs);
      OperateInfo info;
      try {
         // A parse error is turned into null, so a body that is not valid JSON ends the method
         // silently.
         info = this.confirmListener.deleteListener.adapter.fragment.gson.fromJson(strs, OperateInfo.class);
      } catch (JsonSyntaxException e) {
         info = null;
      }
      if(info == null) {
         return;
      }
      if("200".equals(info.status)) {
         Toast.makeText(this.confirmListener.deleteListener.adapter.fragment.hostActivity, "删除成功", Toast.LENGTH_SHORT).show();
         MyLoger.i("MyCarsFragment", "str:" + strs);
         // The car captured at request time is removed, then notifyDataSetChanged brings the
         // adapter in line with the shorter list.
         this.confirmListener.deleteListener.adapter.fragment.carSources.remove(this.item);
         this.confirmListener.deleteListener.adapter.fragment.adapter.notifyDataSetChanged();
         // Once the last car is gone the list is hidden and the add button takes its place.
         if(this.confirmListener.deleteListener.adapter.fragment.carSources.size() == 0) {
            this.confirmListener.deleteListener.adapter.fragment.listView.setVisibility(View.GONE);
            this.confirmListener.deleteListener.adapter.fragment.addButton.setVisibility(View.VISIBLE);
         }
      } else if("202".equals(info.status)) {
         Toast.makeText(this.confirmListener.deleteListener.adapter.fragment.hostActivity, "有尚未审核的协议,无法删除信息", Toast.LENGTH_SHORT).show();
      } else if("40001".equals(info.status)) {
         NewLoginUtils.login(this.confirmListener.deleteListener.adapter.fragment.hostActivity);
      }

   }
}
