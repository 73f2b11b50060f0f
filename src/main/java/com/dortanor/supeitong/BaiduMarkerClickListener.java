/*
 * Handles taps on map markers. It reads the Info object stored under the "info" key of the
 * marker's extra bundle and has BaiduActivity show an info window with its name at its latitude
 * and longitude.
 */
package com.dortanor.supeitong;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dortanor.supeitong.domain.Info;

/**
 * Listener for clicking on a marker.
 */
class BaiduMarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final BaiduActivity activity;

    BaiduMarkerClickListener(BaiduActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every marker this listener serves must carry an Info under "info" in its extra info; the
        // cast relies on it.
        Info info = (Info) marker.getExtraInfo().get("info");
        activity.showInfoWindow(info.getName(), new LatLng(info.getLatitude(), info.getLongitude()));
        return true;
    }
}
