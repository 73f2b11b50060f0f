/*
 * Opens an info window for a tapped map marker, placed at the name and coordinates of the Info
 * object stored in the marker's extra info.
 */
package com.dortanor.supeitong;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.dortanor.supeitong.domain.Info;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final VIPBaiduActivity activity;

    MarkerClickListener(VIPBaiduActivity activity) {
        this.activity = activity;
    }

    /**
     * 覆盖物点击时，显示详情界面
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Each marker needs an Info under "info"; without one, this line throws.
        Info info = (Info) marker.getExtraInfo().get("info");// 获取信息
        activity.showInfoWindow(info.getName(), new LatLng(info.getLatitude(), info.getLongitude()));
        // Returning true marks the click as consumed.
        return true;
    }
}
