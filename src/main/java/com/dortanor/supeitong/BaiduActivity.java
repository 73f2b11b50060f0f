/*
 * Lets the user pick an address on a map and passes it on as the chosen location. The first device
 * fix with a city fills the address, city and coordinate fields straight from the location result.
 * Long presses, typed-address searches and taps on a suggestion each end in a reverse geocode, and
 * onGetReverseGeoCodeResult overwrites those same fields. Both paths then show an info window
 * whose confirm button hands the fields to a LocationReporter and stores the city in shared
 * preferences. onCreate must set up the views and the map before location tracking starts, because
 * initLocation uses baiduMap.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

import java.util.List;

import location.LocationObserver;
import location.LocationReporter;

public class BaiduActivity extends Activity implements
		TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,BaiduMap.OnMapLongClickListener,OnGetGeoCoderResultListener{
	private static final String TAG = "BaiduActivity";
	MapView mapView;
	LocationClient locationClient;
	private EditText addressInput;
	private Button searchButton;
	ListView suggestionList;
	public LocationListener locationListener = new LocationListener();
	private SuggestionSearch suggestionSearch;
	/**
	 * Receives the results of the keyword requests that onTextChanged sends; it gets this activity
	 * as its constructor argument.
	 */
	OnGetSuggestionResultListener suggestionListener = new BaiduSuggestionListener(this);
	TextView infoText;
	private Context context;
	BaiduMap baiduMap;
	/**
	 * Stays true until a fix with a non-empty city arrives. Only that first usable fix recenters
	 * the map and opens the info window; later fixes only move the location dot.
	 */
	boolean isFirstLocation = true;
	LinearLayout mapLayout;
	private SuggestionResult.SuggestionInfo selectedSuggestion;
	private TextView addressText;
	/**
	 * These four fields hold whatever the first usable fix or the latest reverse geocode wrote
	 * last, and the confirm button reports them as they are at that moment.
	 */
	private String cityName;//定位城市
	private String address;//定位的详细地址
	/**
	 * Kept as strings made by appending an empty string to the double, so 39.9 is stored as
	 * "39.9".
	 */
	private String longitude,latitude;//定位的经纬度
	private GeoCoder geoCoder;//地址解析对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu);
		context = this;
		// initViews runs first so the list, input and button listeners are attached before any
		// callback. mapView is looked up after it and must be set before initMap reads it.
		initViews();
		mapView = (MapView) findViewById(R.id.bmapView);
		initMap();
		// initLocation calls baiduMap, so it has to follow initMap.
		initLocation();
		initGeoCoder();
		
		// Released in onDestroy; onTextChanged sends a request through it on every edit.
		suggestionSearch = SuggestionSearch.newInstance();
		suggestionSearch.setOnGetSuggestionResultListener(suggestionListener);
	}

	public void initMap() {
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		mapView.removeViewAt(1);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapLongClickListener(this);
		baiduMap.setOnMarkerClickListener(new BaiduMarkerClickListener(this));
	}
	public void initGeoCoder(){
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	public void initViews() {
		infoText = (TextView) findViewById(R.id.tv_info);
		suggestionList = (ListView) findViewById(R.id.lv);
		suggestionList.setOnItemClickListener(this);
		mapLayout = (LinearLayout) findViewById(R.id.ll_map);
		addressInput = (EditText) findViewById(R.id.et_address);
		searchButton = (Button) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(this);
		addressInput.addTextChangedListener(this);
		((LinearLayout) findViewById(R.id.ll_back)).setOnClickListener(this);
	}

	public void initLocation() {
		baiduMap.setMyLocationEnabled(true);//显示地图定位图层
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);// 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 设置坐标类型
		// 60*60*1000 = 3,600,000 ms, so periodic fixes arrive at most once an hour.
		option.setScanSpan(60*60*1000);// 设置定位间隔
		// Without address data, getCity would be empty and the first-fix branch in
		// LocationListener would never run.
		option.setIsNeedAddress(true);
	    locationClient.setLocOption(option);
	}

	@Override
	protected void onStart() {
		super.onStart();
		baiduMap.setMyLocationEnabled(true);
		// onStop stops the client, so each return to the foreground starts it again; the check
		// avoids a second start.
		if(!locationClient.isStarted()){
			locationClient.start();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		locationClient.stop();
	}
	
	/**
	 * Builds a fresh popup on every call and routes its confirm button to onClick. addressText is
	 * replaced each time, so bt_confirm reads the popup shown most recently. A
	 * NullPointerException while creating or showing the window is printed and swallowed, and no
	 * popup appears.
	 */
	public void showInfoWindow(String address, LatLng p){
		View popoView = View.inflate(context, R.layout.activity_baidu_popo, null);
		Button confirmButton = (Button) popoView.findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
		addressText = (TextView) popoView.findViewById(R.id.tv_address);
		addressText.setText(address);
		MyLoger.i(TAG, "ll:"+p+",mBaiduMap:"+baiduMap+",p:");
		InfoWindow infoWindow;
		try {
			infoWindow = new InfoWindow(popoView, p, 0);
			baiduMap.showInfoWindow(infoWindow);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消定位图层显示
		baiduMap.setMyLocationEnabled(false);
		// 释放资源
		mapView.onDestroy();
		geoCoder.destroy();
		suggestionSearch.destroy();
		// Setting mapView to null makes LocationListener ignore any fix that arrives after
		// destruction.
		mapView = null;
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}


	public class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes are dropped when the activity is destroyed or the map is not on screen, so
			// hidden maps are not updated.
			if (location == null || mapView == null || !mapView.isShown()) {
				return;
			}
			// The dot uses the fix's radius as its accuracy circle and a fixed direction of 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.build();
			baiduMap.setMyLocationData(locData);
			
			if(isFirstLocation){
				if(!TextUtils.isEmpty(location.getCity())){
					LatLng p = new LatLng(location.getLatitude(),location.getLongitude());
					isFirstLocation = false;
					MyLoger.i(TAG, "经度："+location.getLatitude()+",纬度："+location.getLongitude()+",城市:"+location.getCity()+"");
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(p);
					MyLoger.i(TAG, location.getLatitude()+","+location.getLongitude()+","+location.getCity());
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					// substring(2) drops exactly the two-character country prefix, so "中国北京市…"
					// becomes "北京市…".
					if(location.getAddrStr().startsWith("中国")){
						address = location.getAddrStr().substring(2);
					} else {
						address = location.getAddrStr();
					}
					String district = location.getDistrict();
					// A district ending in "市" is used as the city itself. Any other district
					// falls back to getCity. If the district is empty, cityName keeps its previous
					// value.
					if(!TextUtils.isEmpty(district)){
						if(district.endsWith("市")){
							cityName = district;
						} else {
							cityName = location.getCity();
						}
					}
					baiduMap.animateMapStatus(update);
					// The map is recentered even when hidden, but the popup is only shown while
					// the map is visible.
					if(mapView.isShown()){
						showInfoWindow(address, p);
					}
				}
			}
		}

		public void handleLocation(BDLocation location) {
		}
	}



	@Override
	public void onMapLongClick(LatLng point) {
		double lat = point.latitude;
		double lng = point.longitude;
		LatLng ptCenter = new LatLng(lat, lng);
		// The answer arrives in onGetReverseGeoCodeResult, which fills the fields and opens the
		// popup.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	/**
	 * 地址转换经纬度回调函数
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error shows a toast and leaves the map and fields untouched.
		if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		
		baiduMap.clear();
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		double lat = result.getLocation().latitude;
		double lng = result.getLocation().longitude;
		LatLng ptCenter = new LatLng(lat, lng);
		// Chains into a reverse geocode of the found point, so typed searches fill the address
		// fields and popup the same way a long press does.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/**
	 * 经纬度转换地址解析回调函数
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if(result == null || result.error != SearchResult.ERRORNO.NO_ERROR){
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Clearing removes the previous popup before a new one is shown. If the result has no
		// location, the map stays cleared and the fields are unchanged.
		baiduMap.clear();
		MyLoger.i(TAG, result.toString());
		if(result.getLocation() == null){
			return;
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
		address = result.getAddress();
		String city = result.getAddressDetail().city;
		String district = result.getAddressDetail().district;
		MyLoger.i(TAG, "district:"+district);
		// This uses the same district-or-city rule as the first-fix branch in LocationListener.
		if(!TextUtils.isEmpty(district)){
			if(district.endsWith("市")){
				cityName = district;
			} else {
				cityName = city;
			}
		}
		LatLng p = new LatLng(result.getLocation().latitude,result.getLocation().longitude);
		latitude = result.getLocation().latitude + "";
		longitude = result.getLocation().longitude + "";
		showInfoWindow(address, p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_confirm:
		    // addressText is the text view of the last popup, so an empty address there blocks
		    // reporting.
		    if(TextUtils.isEmpty(addressText.getText().toString().trim())){
		    	Toast.makeText(this, "没有选择地址", Toast.LENGTH_SHORT).show();
		    } else {
		    	//上报位置信息
		    	LocationReporter locationReporter = new LocationReporter();
		    	LocationObserver locationObserver = new LocationObserver();
		    	locationReporter.addObserver(locationObserver);
		    	// The city is saved under "fromAddress" before the reporter is filled and
		    	// notified.
		    	SpUtils.putString(BaiduActivity.this, "fromAddress", cityName);
		    	locationReporter.setCity(cityName);
		    	locationReporter.setLatitude(latitude);
		    	locationReporter.setLongitude(longitude);
		    	locationReporter.setAddress(address);
		    	// By this call the observer is attached and all four values are set, and the
		    	// screen closes right after.
		    	locationReporter.notifyLocationChanged();
		    	finish();
		    }
			break;
		case R.id.bt_search:
			//影藏软件键盘并搜索
			InputMethodManager imm = (InputMethodManager) 
			getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive() ){
			    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The list is hidden and the map shown before the geocode, so its result lands on a
			// visible map.
			suggestionList.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			//地址转经纬度
			String key = addressInput.getText().toString().trim();
			if (key != null) {
				 // The request uses an empty city and the trimmed text, and its result comes back
				 // in onGetGeoCodeResult.
				 geoCoder.geocode(new GeoCodeOption().city(
							"").address(key));
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		MyLoger.i(TAG,"s:"+s);
		// Each keystroke sends a request with the trimmed text and an empty city, and results go
		// to suggestionListener.
		suggestionSearch.requestSuggestion(new SuggestionSearchOption().city(
				"").keyword(s.toString().trim()));
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public class SuggestionAdapter extends BaseAdapter{
		public List<SuggestionResult.SuggestionInfo> suggestions;
		
		public SuggestionAdapter(List<SuggestionResult.SuggestionInfo> suggestions){
			this.suggestions = suggestions;
		}

		@Override
		public int getCount() {
			return suggestions.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestions.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0; onItemClick looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag, so findViewById only runs
			// when a row is first inflated.
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.activity_baidu_item, null);
				holder.keyText = (TextView) convertView.findViewById(R.id.tv_key);
				holder.cityText = (TextView) convertView.findViewById(R.id.tv_city);
				holder.districtText = (TextView) convertView.findViewById(R.id.tv_district);
				convertView.setTag(holder);
			}
			//填充数据
			SuggestionResult.SuggestionInfo suggestion = suggestions.get(position);
			holder.keyText.setText(suggestion.key);
			SpannableStringBuilder styledText = new SpannableStringBuilder(holder.keyText.getText().toString().trim());
		    String content1 = holder.keyText.getText().toString().trim();
		    String content2 = addressInput.getText().toString().trim();
		    MyLoger.i(TAG, "内容1："+content1+",内容2:"+content2+",start:"+content1.indexOf(content2)+",end:"+content1.lastIndexOf(content2));
		    // Colors the first occurrence of the trimmed input inside the trimmed key: for key
		    // "abcd" and input "bc", indexOf gives 1 and the span covers 1 to 3.
		    if(content1.contains(content2)){
		    	if(content1.length() >= content2.length()){
		    		int startIndex = content1.indexOf(content2);
		    		styledText.setSpan(new ForegroundColorSpan(0xff03a9f4),
		    				startIndex,
		    				startIndex+content2.length(),
		    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	} else {
		    		int startIndex = content2.indexOf(content1);
		    		styledText.setSpan(new ForegroundColorSpan(0xff03a9f4),
		    				startIndex,
		    				startIndex+content1.length(),
		    				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	}
		    }
		    holder.keyText.setText(styledText);
			holder.cityText.setText(suggestion.city);
			holder.districtText.setText(suggestion.district);
			return convertView;
		}
	}
	
	/**
	 * Static, so it holds no reference to the activity; one instance is stored in each row's tag.
	 */
	public static class ViewHolder{
		/**
		 * 名称
		 */
		public TextView keyText;
		/**
		 * 所在城市
		 */
		public TextView cityText;
		/**
		 * 所在区、县
		 */
		public TextView districtText;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The suggestion is read through the adapter by position, and its point is reverse
		 // geocoded so the popup shows its full address.
		 selectedSuggestion = (SuggestionResult.SuggestionInfo) parent.getAdapter().getItem(position);
		//将焦点转换到地图上
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive() ){
				    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
		mapLayout.setVisibility(View.VISIBLE);
		suggestionList.setVisibility(View.GONE);
		double lat = selectedSuggestion.pt.latitude;
		double lng = selectedSuggestion.pt.longitude;
		LatLng ptCenter = new LatLng(lat, lng);
		MyLoger.i(TAG, "ptCenter:"+ptCenter);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the suggestion list first, then the info text, and leaves the screen only
		// when neither is shown.
		if(suggestionList.isShown()){
			suggestionList.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
		} else if(infoText.isShown()){
			infoText.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
}
