/*
 * Handles one location fix for HomeFragment. A fix does nothing unless autoScrollEnabled is true;
 * the first such fix clears that flag and hides the loading icon. With a city present, it saves
 * the coordinates as strings in shared preferences and shows the city or district in locationText.
 * With an empty city, it shows a failure text and may open a dialog explaining how to enable
 * location permission. The dialog appears only when a network is available and the tips preference
 * is on; its button turns that preference off through HomeLocationDialogListener.
 */
package com.dortanor.supeitong.fragment;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.SystemUtils;

class HomeLocationRunnable implements Runnable {

    final HomeFragment.HomeLocationListener locationListener;
    private final BDLocation location;

    HomeLocationRunnable(HomeFragment.HomeLocationListener locationListener, BDLocation location) {
        this.locationListener = locationListener;
        this.location = location;
    }

    @Override
    public void run() {
        if (location != null) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            if (locationListener.fragment.autoScrollEnabled) {
                // Clearing the flag first makes later fixes do nothing until the flag is set
                // again.
                locationListener.fragment.autoScrollEnabled = false;
                Log.i("HomeFragment", "Splash::::经度：" + location.getLatitude() + ",纬度：" + location.getLongitude() + ",城市:" + location.getCity());
                locationListener.fragment.loadingIcon.clearAnimation();
                locationListener.fragment.loadingIcon.setVisibility(View.GONE);
                // An empty city counts as a failed fix, even though coordinates are present.
                if (TextUtils.isEmpty(location.getCity())) {
                    locationListener.fragment.locationText.setText("定位失败");
                    if (SystemUtils.hasNetWork(locationListener.fragment.hostActivity) && locationListener.fragment.userPrefs.getTips()) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(locationListener.fragment.hostActivity);
                        // The dialog is not cancelable, so only its button closes it.
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.create();
                        dialogBuilder.setTitle("开启定位权限");
                        dialogBuilder.setMessage("检测到定位失败,定位对您很重要!可以针对您所在的地区展示定制化的专属服务,请尝试如下开启方式:\n"
                                + "方法一:360卫士→安全防护→隐私行为监控→软件隐私权限管理→速配通→定位→允许 \n"
                                + "方法二:安全中心→权限管理→应用权限管理→速配通→定位→允许 \n"
                                + "更多解决方法请关注我们的官方公众微信号:example_wx01");
                        dialogBuilder.setPositiveButton("我知道了", new HomeLocationDialogListener(this));
                        dialogBuilder.show();
                    }
                } else {
                    // Coordinates are saved as decimal strings; for example, 31.23 is stored as
                    // "31.23".
                    SpUtils.putString(locationListener.fragment.hostActivity, "latitude", location.getLatitude() + "");
                    SpUtils.putString(locationListener.fragment.hostActivity, "longitude", location.getLongitude() + "");
                    String locationCity = location.getCity();
                    String area = location.getDistrict();
                    // A district name ending in 市 is shown in place of the city; any other
                    // district name, or a null one, shows the city name.
                    if (area != null && area.endsWith("市")) {
                        locationListener.fragment.locationText.setText(area);
                    } else {
                        locationListener.fragment.locationText.setText(locationCity);
                    }
                }
            }
        }
    }

}
