/*
 * Shows one position on a Baidu map, with a marker and a floating window giving the address and
 * time. onCreate must call readIntentExtras, initMap and showInfoWindow in that order. The extras
 * give the coordinates, initMap builds position and baiduMap from them, and showInfoWindow anchors
 * its popup on both. The remaining lifecycle methods pass pause, resume and destroy on to the
 * MapView.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * 添加自定义的浮动窗口
 */
public class LogisticsBaiduActivity extends Activity implements OnClickListener {
	private static final String TAG = "LogisticsBaiduActivity";
	LocationClient locationClient;
	MapView mapView;
	BaiduMap baiduMap;
	boolean isFirst = true;
	private Context context;
	private double xPoint;
	private double yPoint;
	private String address;
	private LatLng position;
	private String time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logistics_baidu);
		context = this;
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		// 读取传递过来的信息
		readIntentExtras();
		// 初始化地图 过程
		initMap();
		showInfoWindow();
	}

	private void readIntentExtras() {
		// Both coordinates arrive as strings; a missing extra or text that is not a number makes
		// parseDouble throw, and onCreate fails.
		xPoint = Double.parseDouble(getIntent().getStringExtra("xpoint"));
		yPoint = Double.parseDouble(getIntent().getStringExtra("ypoint"));
		time = getIntent().getStringExtra("time");
		address = getIntent().getStringExtra("address");
		MyLoger.i(TAG, "xpoint:" + xPoint + ",ypoint:" + yPoint + ",time:" + time + ",address:" + address);
	}

	public void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		// 不显示地图上的缩放控件
		mapView.showZoomControls(false);
		// 不显示地图上比例尺
		mapView.showScaleControl(false);
		// 移除地图的第二个子视图
		mapView.removeViewAt(1);

		// LatLng takes latitude first, so xpoint becomes the latitude and ypoint the longitude.
		position = new LatLng(xPoint, yPoint);
		OverlayOptions option = new MarkerOptions().position(position).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
		baiduMap.addOverlay(option);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(position);
		MapStatusUpdate update2 = MapStatusUpdateFactory.zoomTo(16);
		// These are two separate animations: the first centres the map on the marker, the second
		// zooms to level 16.
		baiduMap.animateMapStatus(mapStatusUpdate);
		baiduMap.animateMapStatus(update2);
	}

	// 添加自定义的运单信息浮层
	public void showInfoWindow() {
		View infoWindow = View.inflate(context, R.layout.activity_logistics_popo, null);
		TextView centerText = (TextView) infoWindow.findViewById(R.id.tv_address);
		TextView timeText = (TextView) infoWindow.findViewById(R.id.tv_time);
		timeText.setText(time);
		centerText.setText(address);
		MyLoger.i(TAG, "ll:" + position + ",mBaiduMap:" + baiduMap + ",p:");
		try {
			// 创建InfoWindow
			InfoWindow mInfoWindow = new InfoWindow(infoWindow, position, 0);
			// 显示InfoWindow
			baiduMap.showInfoWindow(mInfoWindow);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 在activity执行onDestroy时调用mapView.onDestroy()
		super.onDestroy();
		// Runs after super.onDestroy; the field is then set to null.
		mapView.onDestroy();
		// 销毁完成之后 将mapView置为空
		mapView = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回 退出当前页面
		case R.id.ll_back:
			finish();
			break;
		}

	}
}
