/*
 * Lets the user create a new support entry or edit an existing one, then posts the form (support
 * name, phone, category, remarks, address, coordinates and city) to the server. onCreate reads the
 * mode and id from the intent extras and prefills the contact fields from stored user settings. In
 * update mode it requests the existing entry, which fillForm copies into the form; otherwise it
 * starts a Baidu location request whose first fix fills the address. The address fields can also
 * be replaced by picking a place in VIPBaiduActivity. submit checks the required fields and posts
 * to the update or create URL, with the response going to AddSupportCallback.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.VIPBaiduActivity;
import com.dortanor.supeitong.domain.UpDateMySuppInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;


public class AddSupportDataActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "AddSupportDataActivity";
	private SmartInputLine nameLine, phoneLine, supportNameLine, categoryLine,
			remarksLine;
	private TextView addressView, okView;
	private LinearLayout backLayout, locationLayout;
	private Button submitButton;
	private LocationClient locationClient;// 百度定位
	private String supportId;
	String type;
	UpDateMySuppInfo supportInfo;
	// 保存的地址信息，提交时使用
	private String address, latitude, longitude, city, randomId;
	/**
	 * Cleared on the first location callback so later periodic fixes leave the address and
	 * coordinate fields alone.
	 */
	private boolean firstFix = true;
	public LocationCallback locationListener = new LocationCallback();

	Gson gson;
	private HttpUtils httpClient;
	LoadFast loadFast;
	private String userName;
	/**
	 * Holds only the update-mode info request so onDestroy can cancel it; the submit request is
	 * not kept here.
	 */
	private HttpHandler<String> pendingRequest;
	private static final int OPTION_THREE = 3;
	private static final int OPTION_FOUR = 4;
	private static final int OPTION_FIVE = 5;
	Handler handler = new AddSupportHandler(this);
	NewLoginUtils loginUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_support_data);
		initView(savedInstanceState);
	}

	/**
	 * getIntent().getExtras() must be non-null, so this activity has to be started with extras
	 * carrying support_id and type.
	 */
	public void initView(Bundle savedInstanceState) {
		loginUtils = new NewLoginUtils(this);
		gson = new Gson();
		Bundle bundle = getIntent().getExtras();
		supportId = bundle.getString("support_id");
		type = bundle.getString("type");
		loadFast = new LoadFast(this);
		// Random integer from 1 to 10000 inclusive, fixed for the life of the activity and sent as
		// sjs on every submit; for example, Math.random() = 0.42 gives 0.42 * 10000 + 1 = 4201.
		randomId = String.valueOf((int) (Math.random() * 10000 + 1));
		httpClient = new HttpUtils();
		nameLine = (SmartInputLine) findViewById(R.id.cm_add_name);
		phoneLine = (SmartInputLine) findViewById(R.id.cm_add_phone);
		categoryLine = (SmartInputLine) findViewById(R.id.cm_add_type);
		supportNameLine = (SmartInputLine) findViewById(R.id.cm_add_spp_name);
		remarksLine = (SmartInputLine) findViewById(R.id.cm_tip);

		okView = (TextView) findViewById(R.id.tv_ok);
		locationLayout = (LinearLayout) findViewById(R.id.ll_location);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		addressView = (TextView) findViewById(R.id.tv_add_start);
		submitButton = (Button) findViewById(R.id.bt_make);
		okView.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		nameLine.setEnableds(false);
		UserSettings preferences = new UserSettings(this);
		userName = preferences.getUserName();
		String userPhone = preferences.getUserPhone();
		// Both stored values must be non-empty to prefill; if either is missing, a toast is shown
		// and both lines stay blank.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPhone)) {
			nameLine.setContent(userName);
			phoneLine.setContent(userPhone);
		} else {
			Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
		}
		// Only the exact string "update" loads an existing entry; any other value, including null,
		// is treated as a new entry and starts locating.
		if ("update".equals(type)) {
			requestSupportInfo();
		} else {
			startLocation();
		}
	}

	/**
	 * The support_id is posted to fetch the current entry, and the callback receives this activity
	 * so it can fill the form.
	 */
	private void requestSupportInfo() {
		loadFast.startLoad(1000);
		String url = ApiConfig.UPDATE_SUPPORT_INFO_URL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("support_id", supportId);
		pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST, url, params,
				new SupportInfoCallback(this));
	}

	/**
	 * supportInfo and its data must be populated before this is called. The address, city and
	 * coordinate fields are set here so that a submit without picking a new place resends the
	 * stored location. Remarks are only written when non-empty, so an empty value leaves the line
	 * as it is.
	 */
	final void fillForm() {
		phoneLine.setContent(supportInfo.data.support_phone);
		supportNameLine.setContent(supportInfo.data.support_name);
		categoryLine.setContent(supportInfo.data.category);
		if (!TextUtils.isEmpty(supportInfo.data.remarks)) {
			remarksLine.setContent(supportInfo.data.remarks);
		}
		addressView.setText(supportInfo.data.support_address);
		city = supportInfo.data.support_city;
		address = supportInfo.data.support_address;
		latitude = supportInfo.data.from_xpoint;
		longitude = supportInfo.data.from_ypoint;
	}

	/**
	 * bd09ll asks for Baidu latitude/longitude. The scan span of 1000 * 3600 ms repeats a fix once
	 * an hour. setIsNeedAddress is required because the callback reads getCity, getDistrict and
	 * getAddrStr.
	 */
	private void startLocation() {

		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000 * 3600);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_ok:
		case R.id.bt_make:
			submit();
			break;
		// get the user's location.
		case R.id.ll_location:
			// Request code 1 is the case onActivityResult handles for the picked place.
			startActivityForResult(new Intent(this, VIPBaiduActivity.class), 1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 100 carries a picked place, and then data must hold the four
			// extras. Any other result keeps the previous address and coordinates.
			if (resultCode == 100) {
				Bundle bundle = data.getExtras();
				latitude = bundle.getString("latitude");
				longitude = bundle.getString("longitude");
				address = bundle.getString("currentAddress");
				city = bundle.getString("currentCity");
				addressView.setText(address);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only the first missing field is reported, checked in the order address, support name, phone,
	 * category. The address sent is the text in addressView, while city and coordinates come from
	 * whichever of the location fix, the picker or fillForm last set them.
	 */
	final void submit() {
		String suppName = supportNameLine.getContent();
		String contactPhone = phoneLine.getContent();
		String category = categoryLine.getContent();
		String tip = remarksLine.getContent();
		String sendAddress = addressView.getText().toString();

		if("".equals(nameLine.getContent()))
			Toast.makeText(this, "参数错误请退出后重新进入", Toast.LENGTH_SHORT).show();

		if (TextUtils.isEmpty(sendAddress)) {
			Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(suppName)) {
			Toast.makeText(this, "请输入配套名称", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(contactPhone)) {
			Toast.makeText(this, "请填写电话号码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(category)) {
			Toast.makeText(this, "请选择配套类型", Toast.LENGTH_SHORT).show();
		} else {
			loadFast.startLoad();
			String url = "";
			RequestParams requestParams = new RequestParams();
			// An update also identifies the entry by support_id; otherwise the create URL is used
			// with the same fields.
			if ("update".equals(type)) {
				url = ApiConfig.UPDATE_SUPPORT_URL;
				requestParams.addBodyParameter("support_id", supportId);
			} else {
				url = ApiConfig.SUBMIT_SUPPORT_URL;
			}
			requestParams.addBodyParameter("token",
					SpUtils.getString(this, "token", null));
			requestParams.addBodyParameter("sjs", randomId);
			requestParams.addBodyParameter("from_xpoint", latitude);
			MyLoger.i(TAG, "from_xpoint:" + latitude);
			requestParams.addBodyParameter("from_ypoint", longitude);
			MyLoger.i(TAG, "from_ypoint:" + longitude);
			requestParams.addBodyParameter("address", sendAddress);
			MyLoger.i(TAG, "address:" + sendAddress);
			requestParams.addBodyParameter("city", city);
			MyLoger.i(TAG, "city:" + city);
			requestParams.addBodyParameter("user_name", userName);
			MyLoger.i(TAG, "user_name:" + userName);
			requestParams.addBodyParameter("support_phone", contactPhone);
			MyLoger.i(TAG, "support_phone:" + contactPhone);
			// Remarks are optional and are left out of the request entirely when empty.
			if (!TextUtils.isEmpty(tip)) {
				requestParams.addBodyParameter("remarks", tip);
				MyLoger.i(TAG, "remarks:" + tip);
			}
			requestParams.addBodyParameter("support_name", suppName);
			MyLoger.i(TAG, "support_name:" + suppName);
			requestParams.addBodyParameter("category", category);
			MyLoger.i(TAG, "category:" + category);
			httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams,
					new AddSupportCallback(this));
		}
	}

	/**
	 * locationClient exists only when startLocation ran, meaning create mode. Cancelling the
	 * pending info request stops its callback from touching this destroyed activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (loadFast != null) {
			loadFast.endLoad();
		}
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}

	/**
	 * Location listener registered in startLocation; it writes directly into the outer activity's
	 * address fields.
	 */
	public class LocationCallback implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// only the first fix fills in the address
				if (firstFix) {
					firstFix = false;
					Log.i(TAG, "Splash::::经度：" + location.getLatitude() + ",纬度："
							+ location.getLongitude() + ",城市:" + location.getCity());
					// The address and coordinates are only filled when a city is present. Because
					// firstFix is already false, a first fix without a city leaves the form empty
					// for good.
					if (!TextUtils.isEmpty(location.getCity())) {
						String city = location.getCity();
						String district = location.getDistrict();
						// A district name ending in 市 takes the place of the city; for example, a
						// district "X市" becomes the stored city instead of getCity().
						if (district != null && district.endsWith("市")) {
							AddSupportDataActivity.this.city = district;
						} else {
							AddSupportDataActivity.this.city = city;
						}
						// A leading 中国 (two characters) is stripped, so "中国北京市…" is stored as
						// "北京市…".
						if (location.getAddrStr().startsWith("中国")) {
							AddSupportDataActivity.this.address = location.getAddrStr()
									.substring(2);
						} else {
							AddSupportDataActivity.this.address = location.getAddrStr();
						}
						addressView.setText(address);
						latitude = String.valueOf(location.getLatitude());
						longitude = String.valueOf(location.getLongitude());
					}
				}
			}
		}

		public void handleLocation(BDLocation location) {
		}
	}
}
