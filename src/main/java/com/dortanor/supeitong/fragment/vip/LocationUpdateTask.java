/*
 * Applies a Baidu location fix to AddFocusLineActivity, acting only while firstLoad is set. If the
 * fix has no city, the origin text shows a fixed failure message. Otherwise latitude and longitude
 * are saved as strings through SpUtils, and the origin text is set to the district or city.
 * fromCity then copies that text, and the focus lines are requested.
 */
package com.dortanor.supeitong.fragment.vip;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.utils.SpUtils;

class LocationUpdateTask implements Runnable {
    final com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLocationListener locationListener;
    private final BDLocation location;

    LocationUpdateTask(com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLocationListener focusLocationListener, BDLocation bdlocation) {
        locationListener = focusLocationListener;
        location = bdlocation;
    }

    @Override
    public void run() {
        if (location == null)
            return;
        (new MyLocationData.Builder()).accuracy(location.getRadius()).direction(100F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        if (locationListener.focusLineActivity.firstLoad) {
            // firstLoad is cleared before the city check, so a first fix without a city still uses
            // up the first-load chance, and later fixes are ignored.
            locationListener.focusLineActivity.firstLoad = false;
            Log.i("AddFocusLineActivity", "\u57CE\u5E02:" + location.getCity());
            if (TextUtils.isEmpty(location.getCity())) {
                locationListener.focusLineActivity.fromAddressText.setText("\u5B9A\u4F4D\u5931\u8D25");
            } else {
                SpUtils.putString(locationListener.focusLineActivity.context, "latitude", String.valueOf(location.getLatitude()));
                SpUtils.putString(locationListener.focusLineActivity.context, "longitude", String.valueOf(location.getLongitude()));
                String city = location.getCity();
                String district = location.getDistrict();
                // A district ending in the given suffix character is shown instead of the city. A
                // null district, or any other ending, falls back to the city name.
                if (district != null && district.endsWith("\u5E02"))
                    locationListener.focusLineActivity.fromAddressText.setText(district);
                else
                    locationListener.focusLineActivity.fromAddressText.setText(city);
                locationListener.focusLineActivity.fromCity = locationListener.focusLineActivity.fromAddressText.getText().toString();
                locationListener.focusLineActivity.requestFocusLines();
            }
        }
    }
}
