/*
 * Lets the user pick a place on a Baidu map and hands it back to the calling screen as latitude,
 * longitude, address and city. A place comes from one of four sources: the first location fix, a
 * long press on the map, an address typed and geocoded with the search button, or a tapped keyword
 * suggestion. The last three all end in a reverse geocode, and its result handler stores the
 * coordinates, address and city in shared fields and opens a popup. The popup's confirm button
 * packs those fields into a result intent and finishes. initMap must run before initLocation,
 * because initLocation uses baiduMap.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dortanor.supeitong.domain.Info;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.List;

/**
 * The activity is itself the listener for text changes, clicks, list taps, map long presses and
 * both kinds of geocoder result, so every one of these callbacks reads and writes the same fields.
 */
public class VIPBaiduActivity extends Activity implements TextWatcher,
		OnClickListener, OnItemClickListener, OnMapLongClickListener,
		OnGetGeoCoderResultListener {
	private static final String TAG = "BaiduActivity";

	MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	/**
	 * The same instance is registered in initLocation and unregistered in onDestroy, so it must
	 * not be replaced in between.
	 */
	public LocationHandler locationListener = new LocationHandler();
	/** 定位成功跳转到指定的位置 */
	boolean firstLocation = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu);

		// Kept for inflating the popup and suggestion rows and for showing toasts.
		context = VIPBaiduActivity.this;
		initViews();
		mapView = (MapView) findViewById(R.id.bmapView);
		initMap();
		initLocation();
		initGeoCoder();
		// suggestionListener is a field initializer, so it already exists when it is registered
		// here.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(suggestionListener);

		mImageLocation = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location);
	}

	public void initMap() {
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		// Removes whichever child the MapView holds at index 1, so this depends on that child
		// order.
		mapView.removeViewAt(1);

		baiduMap = mapView.getMap();
		baiduMap.setOnMapLongClickListener(this);

		baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
	}

	private GeoCoder mGeocoder;

	public void initGeoCoder() {
		mGeocoder = GeoCoder.newInstance();
		// Results of forward geocoding (search button) and reverse geocoding (all other paths)
		// both come back to this activity.
		mGeocoder.setOnGetGeoCodeResultListener(this);
	}

	TextView infoText;
	private TextView popupAddressText;

	ListView suggestionList;

	LinearLayout mapLayout;
	private EditText searchInput;
	private Button searchButton;

	public void initViews() {
		infoText = (TextView) findViewById(R.id.tv_info);
		suggestionList = (ListView) findViewById(R.id.lv);
		suggestionList.setOnItemClickListener(this);
		mapLayout = (LinearLayout) findViewById(R.id.ll_map);

		searchInput = (EditText) findViewById(R.id.et_address);
		searchButton = (Button) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
	}
	 
	public void initLocation() {
		baiduMap.setMyLocationEnabled(true);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
		// 3600000 ms means one periodic fix per hour. Requesting the address is what fills
		// getAddrStr, getCity and getDistrict, which the handler reads.
		option.setScanSpan(3600000);
		option.setIsNeedAddress(true);

		locationClient.setLocOption(option);
	}

	public class LocationHandler implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// onDestroy sets mapView to null, so a fix that arrives after destruction is dropped
			// here.
			if (bdLocation == null || mapView == null)
				return;
			// The accuracy circle comes from the fix's radius, and the heading is fixed at 100.
			// This data is pushed on every fix, so the location dot keeps moving even after the
			// one-time recentering below.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius()).direction(100)
					.latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();

			LatLng ll = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			baiduMap.setMyLocationData(locData);
			// Only the first fix that has a non-empty city recenters the map and fills the fields.
			// firstLocation is never reset, so restarting location in onStart does not recenter
			// again.
			if (firstLocation && !TextUtils.isEmpty(bdLocation.getCity())) {
				firstLocation = false;
				MyLoger.i(TAG, "经度：" + bdLocation.getLatitude() + "," + "纬度："
						+ bdLocation.getLongitude() + ",城市:"
						+ bdLocation.getCity());
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);

				MyLoger.i(TAG,
						bdLocation.getLatitude() + ","
								+ bdLocation.getLongitude() + ","
								+ bdLocation.getCity());
				
				VIPBaiduActivity.this.latitude=bdLocation.getLatitude()+"";
				VIPBaiduActivity.this.longitude=bdLocation.getLongitude()+"";
				// Drops the two-character country prefix, e.g. "中国北京市…" becomes "北京市…".
				if(bdLocation.getAddrStr().startsWith("中国"))
				{
					VIPBaiduActivity.this.address=bdLocation.getAddrStr().substring(2);
				}else
				{
					VIPBaiduActivity.this.address=bdLocation.getAddrStr();
				}
				String bdDistrict=bdLocation.getDistrict();
				// A district that ends in 市 is preferred over the city, e.g. district "昆山市" with
				// city "苏州市" gives "昆山市". If the district is empty, city keeps its previous value,
				// which is null before any result.
				if(!TextUtils.isEmpty(bdDistrict))
				{
					if(bdDistrict.endsWith("市"))
					{
						VIPBaiduActivity.this.city=bdDistrict;
					}
					else
					{
						VIPBaiduActivity.this.city=bdLocation.getCity();
					}
				}
				baiduMap.animateMapStatus(update);
				// Uses the address just assigned above.
				showInfoWindow(address, ll);

			}
		}

		public void onLocationEmpty(BDLocation bdLocation) {
		}
	}

	private Context context;

	@Override
	protected void onStart() {
		super.onStart();
		baiduMap.setMyLocationEnabled(true);
		// The isStarted check avoids a second start. onStop stops the client, so locating resumes
		// each time the screen becomes visible.
		if (!locationClient.isStarted()) {
			locationClient.start();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		locationClient.stop();
	}

	public void showInfoWindow(String showAddress, LatLng ll) {
		// Each call inflates a fresh popup and reassigns popupAddressText, so confirm always reads
		// the text of the most recently built popup.
		View popo = View.inflate(context, R.layout.activity_baidu_popo, null);
		Button bt = (Button) popo.findViewById(R.id.bt_confirm);
		bt.setOnClickListener(this);
		popupAddressText = (TextView) popo.findViewById(R.id.tv_address);
		popupAddressText.setText(showAddress);
		MyLoger.i(TAG, "ll:" + ll + ",mBaiduMap:" + baiduMap + ",p:");
		try {
			// With a y-offset of 0 the popup is anchored at the point itself. A
			// NullPointerException is only logged, and no popup appears.
			InfoWindow infoWindow = new InfoWindow(popo, ll, 0);
			baiduMap.showInfoWindow(infoWindow);

		} catch (NullPointerException e) {
			MyLoger.i(TAG, "异常了" + e.getLocalizedMessage() + ","
					+ e.getMessage());
		}
	}

	/**
	 * 不在地图显示界面时，暂停地图
	 */
	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * 处于地图显示界面时，继续显示地图
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	/**
	 * 销毁地图的activity的时候，需要释放地图的资源
	 */
	@Override
	protected void onDestroy() {
		// mapView is cleared after its own onDestroy, so LocationHandler's null check ignores any
		// late fixes. The location client is stopped and unregistered last.
		super.onDestroy();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mGeocoder.destroy();
		mSuggestionSearch.destroy();
		mapView = null;
		if (locationClient != null) {
			locationClient.stop();
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	/** 百度poi搜索 */
	private SuggestionSearch mSuggestionSearch;
	OnGetSuggestionResultListener suggestionListener = new SuggestionListener(
			this);

	/** 定位图标 */
	private BitmapDescriptor mImageLocation;

	@Override
	public void onMapLongClick(LatLng point) {
		// No marker is added here. The point only goes to reverse geocoding, and
		// onGetReverseGeoCodeResult then updates the fields and the popup.
		double yPoint = point.latitude;
		double xPoint = point.longitude;
		LatLng mPoint = new LatLng(yPoint, xPoint);

		ReverseGeoCodeOption center = new ReverseGeoCodeOption()
				.location(mPoint);
		mGeocoder.reverseGeoCode(center);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Handles the forward geocode started by the search button. On null or an error, the
		// stored place is left unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		baiduMap.clear();
		Bundle markerInfo = new Bundle();
		// The marker carries, under the key "info", the coordinates plus the trimmed search text.
		markerInfo.putSerializable("info", new Info(result.getLocation().latitude,
				result.getLocation().longitude, searchInput.getText().toString().trim()));
		OverlayOptions endFlags = new MarkerOptions()
				.position(result.getLocation()).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.icon_location)).extraInfo(markerInfo);
		baiduMap.addOverlay(endFlags);

		MapStatusUpdate select = MapStatusUpdateFactory.newLatLng(result
				.getLocation());
		baiduMap.setMapStatus(select);

		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);

		double yPoint = result.getLocation().latitude;
		double xPoint = result.getLocation().longitude;
		LatLng mPoint = new LatLng(yPoint, xPoint);

		// A forward result gives only coordinates. Reverse geocoding the same point fills the
		// address and city and opens the popup.
		ReverseGeoCodeOption center = new ReverseGeoCodeOption()
				.location(mPoint);
		mGeocoder.reverseGeoCode(center);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Removes all overlays and info windows before the new popup is shown.
		baiduMap.clear();
		if (result.getLocation() != null) {
			MapStatusUpdate select = MapStatusUpdateFactory.newLatLng(result
					.getLocation());
			baiduMap.setMapStatus(select);

			// The full formatted address is stored as is; unlike the first-fix path, no country
			// prefix is stripped.
			this.address = result.getAddress();
			String resultCity =result.getAddressDetail().city;
			String resultDistrict = result.getAddressDetail().district;
			MyLoger.i(TAG,"district:"+resultDistrict);
			// Applies the same district-before-city rule as the location handler.
			if(!TextUtils.isEmpty(resultDistrict))
			{
				if(resultDistrict.endsWith("市"))
				{
					this.city=resultDistrict;
				}
				else
				{
					this.city=resultCity;
				}
			}

			LatLng ll = new LatLng(result.getLocation().latitude,
					result.getLocation().longitude);

			// Coordinates are stored as strings through concatenation, e.g. 39.9 becomes "39.9".
			// These are the values that confirm returns.
			latitude = result.getLocation().latitude + "";
			longitude = result.getLocation().longitude + "";

			showInfoWindow(address, ll);

		}
	}

	/** 经度*/
	private String longitude;
	/** 纬度*/
	private String latitude;
	/** 当前city */
	private String city;
	/** 当前地理位置*/
	private String address;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_confirm:
			// popupAddressText is set here, because bt_confirm exists only inside a popup built by
			// showInfoWindow, which assigns that field.
			String selectedAddress = popupAddressText.getText().toString()
					.trim();
			if (TextUtils.isEmpty(selectedAddress)) {
				Toast.makeText(this, "没有选择地址", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("latitude", latitude);
			data.putExtra("longitude", longitude);
			data.putExtra("currentAddress", selectedAddress);
			data.putExtra("currentCity", city);
			// Returns result code 100 with string extras. currentCity is null if no result so far
			// reported a district.
			setResult(100, data);
			finish();
			break;
		case R.id.bt_search:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(
						getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			suggestionList.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			String inputAddress = searchInput.getText().toString().trim();
			if (inputAddress != null) {
				// The result arrives in onGetGeoCodeResult.
				mGeocoder.geocode(new GeoCodeOption().city("").address(
						inputAddress));
			}
			break;
			
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// s 变化之后的结果
		MyLoger.i(TAG, "s:" + s);
		// Sends a suggestion request on every edit, using the trimmed text. Results go to
		// suggestionListener.
		mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(
				"").keyword(s.toString().trim()));
	}

	private SuggestionInfo mSearchSuggestion;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each item is a SuggestionInfo, as returned by SuggestionAdapter.getItem.
		mSearchSuggestion = (SuggestionInfo) parent.getAdapter().getItem(
				position);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mapLayout.setVisibility(View.VISIBLE);
		suggestionList.setVisibility(View.GONE);

		// A suggestion without a point cannot be reverse geocoded. The keyboard and the list are
		// already hidden by the time this toast shows.
		if (mSearchSuggestion.pt == null) {
			Toast.makeText(context, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		double yPoint = mSearchSuggestion.pt.latitude;
		double xPoint = mSearchSuggestion.pt.longitude;
		LatLng mPoint = new LatLng(yPoint, xPoint);

		ReverseGeoCodeOption center = new ReverseGeoCodeOption()
				.location(mPoint);
		mGeocoder.reverseGeoCode(center);

	}

	@Override
	public void onBackPressed() {
		// Each back press closes one layer (the suggestion list, then the info text) before
		// leaving the screen.
		if (suggestionList.isShown()) {
			suggestionList.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
		} else if (infoText.isShown()) {
			infoText.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 建议
	 */
	public class SuggestionAdapter extends BaseAdapter {
		/** 坐标信息集合 */
		public List<SuggestionInfo> items;

		/**
		 * Holds the list by reference, so getCount and getItem read the caller's list directly.
		 */
		public SuggestionAdapter(List<SuggestionInfo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so list taps rely on position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the recycled row's tag. Only a new row inflates its
			// layout and looks up its views.
			SuggestionViewHolder holder = null;
			if (convertView != null) {
				holder = (SuggestionViewHolder) convertView.getTag();
			} else {
				holder = new SuggestionViewHolder();
				convertView = View.inflate(context, R.layout.activity_baidu_item,
						null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_key);
				holder.cityText = (TextView) convertView
						.findViewById(R.id.tv_city);
				holder.districtText = (TextView) convertView
						.findViewById(R.id.tv_district);
				convertView.setTag(holder);
			}
			
			SuggestionInfo item = items.get(position);
			holder.nameText.setText(item.key);
			// Colors the first occurrence of the trimmed search text within the trimmed key, e.g.
			// key "北京西站" with input "西站" gives indexOf 2 and a span from 2 to 4. Empty input also
			// matches, at 0, which gives a zero-length span that colors nothing.
			SpannableStringBuilder style = new SpannableStringBuilder(holder.nameText.getText().toString().trim());
			String content1 = holder.nameText.getText().toString().trim();
			String content2 = searchInput.getText().toString().trim();
			
			MyLoger.i(TAG, "内容1："+content1+",内容2:"+content2+",start:"+content1.indexOf(content2)+",end:"+content1.lastIndexOf(content2));
			if(content1.contains(content2))
			{
				if(content1.length()>=content2.length())
				{
					int start = content1.indexOf(content2);
					style.setSpan(new ForegroundColorSpan(0xFF03a9f4),start,start+content2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else
				{
					int start2 = content2.indexOf(content1);
					style.setSpan(new ForegroundColorSpan(0xFF03a9f4),start2,start2+content1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
				
			}
			// Replaces the plain key text set above with the styled version.
			holder.nameText.setText(style);
			holder.cityText.setText(item.city);
			holder.districtText.setText(item.district);
			return convertView;
		}

	}

	/**
	 * Static holder cached in each row's tag, so rebinding a row needs no repeated findViewById
	 * calls.
	 */
	public static class SuggestionViewHolder {
		/** 名称 */
		public TextView nameText, cityText, districtText;
	}

}
