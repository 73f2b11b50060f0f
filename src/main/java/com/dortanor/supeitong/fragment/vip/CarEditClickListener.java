/*
 * Opens AddCarDataFragment in place of the current fragment to edit one car. It passes type
 * "update" and the car_source_id of the row at the stored position in a Bundle.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Bundle;
import android.view.View;

import com.dortanor.supeitong.domain.MyCarSourceInfo;

class CarEditClickListener implements View.OnClickListener {
   final MyCarsFragment.CarAdapter adapter;
   private final int position;

   CarEditClickListener(MyCarsFragment.CarAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   public void onClick(View v) {
      Bundle bundle = new Bundle();
      bundle.putString("type", "update");
      bundle.putString("car_id", ((MyCarSourceInfo.CarSourceInfo)this.adapter.fragment.carSources.get(this.position)).car_source_id);
      this.adapter.fragment.replaceFragment(new AddCarDataFragment(), bundle);
   }
}
