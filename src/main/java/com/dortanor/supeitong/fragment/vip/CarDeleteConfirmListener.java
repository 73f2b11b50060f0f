/*
 * Confirm button of the car delete dialog. It reads the car_source_id of the row at the stored
 * position and posts it with the token to the delete URL. CarDeleteCallback handles the reply.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.RequestParams;
import android.content.DialogInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.utils.MyLoger;


class CarDeleteConfirmListener implements DialogInterface.OnClickListener {
   final CarDeleteClickListener deleteListener;
   private final int position;

   CarDeleteConfirmListener(CarDeleteClickListener listener, int position) {
      this.deleteListener = listener;
      this.position = position;
   }

   public void onClick(DialogInterface dialog, int which) {
      // The cast expects carSources to hold CarSourceInfo entries. The id is read when the user
      // confirms, not when the dialog opened.
      String car_id = ((MyCarSourceInfo.CarSourceInfo)this.deleteListener.adapter.fragment.carSources.get(this.position)).car_source_id;
      String url1 = ApiConfig.DELETE_CAR_RELEASE_URL;
      RequestParams params = new RequestParams();
      params.addBodyParameter("token", this.deleteListener.adapter.fragment.token);
      params.addBodyParameter("car_source_id", car_id);
      MyLoger.i("MyCarsFragment", "url:" + url1);
      // The returned request handle is stored in the fragment's deleteRequest, replacing any
      // earlier one.
      this.deleteListener.adapter.fragment.deleteRequest = this.deleteListener.adapter.fragment.httpClient.send(HttpRequest.HttpMethod.POST, url1, params, new CarDeleteCallback(this, this.position));
   }
}
