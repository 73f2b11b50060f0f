/*
 * Builds a form that publishes a new goods listing or, when the "type" argument is "update", edits
 * a saved one. In create mode the origin comes from the first Baidu location fix. In update mode
 * the listing is fetched by goods id and fillUpdateData copies it into the views. The origin city,
 * coordinates and address are shared fields written by the location fix, the map picker result or
 * the loaded listing, and submitGoods sends whichever wrote last. submitGoods validates the inputs
 * in a fixed order before posting to the create or save URL.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.UpDateMyGoodsInfo;
import com.dortanor.supeitong.fragment.MySourceFragment;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.DictUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;


import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for back, confirm, submit and location, and as the unit spinner's
 * selection listener; initViews registers both roles.
 */
public class AddGoodsDataFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	private SmartInputLine fromCityLine;
	private SmartInputLine carTypeLine;
	private EditText       toAddressEdit;

	private EditText  goodsNameEdit;
	private EditText  tonsEdit;
	private EditText  carLengthEdit;
	private EditText  carriageEdit;
	private SmartInputLine dateLine;

	private TextView confirmButton;
	private LinearLayout backLayout;
	private LinearLayout locationLayout;
	private TextView locationText;
	private Button submitButton;
	private Spinner  unitSpinner;

	/**
	 * Its user type and fast-publish flag decide which fragment is shown when leaving.
	 */
	UserSettings userSession;
	private String mode;
	/**
	 * Used only in update mode, where it is sent both when loading and when saving.
	 */
	private String goodsId;

	private TextView titleText;
    private LocationClient locationClient;
    /**
     * Origin city and coordinates, sent as from_city_name, from_xpoint (latitude) and from_ypoint
     * (longitude).
     */
    private String fromCity;
    private String latitude;
    private String longitude;
	/**
	 * Spinner text of the chosen unit, sent as "type"; only onItemSelected sets it.
	 */
	private String selectedType;
	private String currentAddress;

	private static final int    OPTION_THREE = 3;
    private static final int    OPTION_FOUR  = 4;
    private static final int    OPTION_FIVE  = 5;
    private static final String LOG_TAG      = "AddCarDataFragment";
    com.google.gson.Gson      gson;
    /**
     * Must be assigned before fillUpdateData runs; this class reads it but never assigns it.
     */
    UpDateMyGoodsInfo   goodsInfo;
    LoadFast                 loader;

    /**
     * Drawn once per initViews in the range 1 to 10000 (a random 0.99995 gives 9999.5 + 1 =
     * 10000.5, cast to 10000) and sent unchanged as "sjs" with every submit from this view.
     */
    private String  requestSeed;

    /**
     * Lets only the first location fix fill the origin, so a later fix cannot overwrite a
     * map-picked origin.
     */
    private boolean firstLocate = true;
    /**
     * Set after the first back press has swapped fragments, so a second press falls through to
     * default handling.
     */
    private boolean hasNavigated;

    /**
     * Both handles are kept so onDestroy can cancel whichever request is still running.
     */
    private HttpHandler<String> loadRequest;
    private HttpHandler<String> submitRequest;

    /**
     * Accepts 1 to 99 with at most one decimal digit, or a single digit followed by a nonzero
     * decimal digit. String.matches requires the whole input to fit, so "12.5", "99.9" and "0.5"
     * pass, while "0", "0.0", "100" and "1.25" fail.
     */
    private String tonsPattern = "([1-9]|[1-9][0-9])(\\.[0-9]){0,1}|([0-9])(\\.[1-9])";
	private HttpUtils httpClient;

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Shared by the load request and the submit request.
		httpClient = new HttpUtils();

		return inflater.inflate(R.layout.fragment_add_goods_data, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		loader = new LoadFast(hostActivity,1000);
		gson = new com.google.gson.Gson();
        Bundle bundle = getArguments();
		// Arguments are required here: "type" equal to "update" selects update mode, and any other
		// value selects create mode.
		mode = bundle.getString("type");
		MyLoger.i(LOG_TAG,"type:" + mode);
		goodsId = bundle.getString("goods_id");

		requestSeed = String.valueOf((int) (Math.random() * 10000 + 1));
		userSession = new UserSettings(hostActivity);

		fromCityLine = (SmartInputLine) rootView.findViewById(R.id.cm_land);
		carTypeLine = (SmartInputLine) rootView.findViewById(R.id.cm_car_type);
		toAddressEdit = (EditText) rootView.findViewById(R.id.et_address);

		goodsNameEdit = (EditText) rootView.findViewById(R.id.et_goods);
		tonsEdit = (EditText) rootView.findViewById(R.id.et_unit);
		carLengthEdit = (EditText) rootView.findViewById(R.id.et_car_length);
		carriageEdit = (EditText) rootView.findViewById(R.id.et_carriage);

		dateLine = (SmartInputLine) rootView.findViewById(R.id.cm_add_date);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_ok);

		backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
		locationLayout = (LinearLayout) rootView.findViewById(R.id.ll_location);
		locationText = (TextView) rootView.findViewById(R.id.tv_locat);
		submitButton = (Button) rootView.findViewById(R.id.bt_make);
		unitSpinner = (Spinner) rootView.findViewById(R.id.sp_type);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		// Default car type before any listing is loaded; submit also sends 不限 when this is
		// cleared.
		carTypeLine.setContent("不限");
		loadUnitSpinner();

		confirmButton.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);


        // Update mode loads the saved listing instead of locating, so the device position never
        // replaces the stored origin.
        if ("update".equals(mode)){
			loadGoodsForUpdate();
		}
		else {
			startLocation();
		}
	}

	/**
	 * Fills the spinner with the "SP_UNIT" dictionary values in the order the query returns them,
	 * passing the same list twice to the adapter.
	 */
	private void loadUnitSpinner() {
		List<DictItem> dicts = DictUtils.queryDict(hostActivity,"SP_UNIT");
		ArrayList<String> units = new ArrayList<>();
		for (DictItem dict : dicts) {
            units.add(dict.getValue());
            MyLoger.i(LOG_TAG,""+units.size());
        }

		GoodsSpinnerAdapter goodsSpinnerAdapter = new GoodsSpinnerAdapter(this,hostActivity,
                R.layout.simple_spinner_item,units,units);
		unitSpinner.setAdapter(goodsSpinnerAdapter);
		unitSpinner.setOnItemSelectedListener(this);

	}
    /**
     * Shows the loader and retitles the view, then posts goods_id; the response goes to
     * GoodsInfoCallback, which receives this fragment.
     */
    private void loadGoodsForUpdate(){
		loader.startLoad(true);
		titleText.setText("修改货源");
		String url = ApiConfig.SELECT_GOODS_RELEASE_URL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_id",goodsId);
		MyLoger.i(LOG_TAG,"goods_id:"+goodsId);
		loadRequest = httpClient.send(HttpRequest.HttpMethod.POST,url, params, new GoodsInfoCallback(this));
	}

	/**
	 * Copies the loaded listing into the form and closes the loader opened by loadGoodsForUpdate.
	 * end_time must parse as an integer. Values 1 to 9 become day labels, so "3" shows 三天, and any
	 * other number is shown raw. The date line keeps the numeric end_time as its key, which
	 * submitGoods sends back.
	 */
	final void fillUpdateData(){
		String goods_name = goodsInfo.data.goods_name;
		fromCity = goodsInfo.data.from_city_name;
		String to_city_name = goodsInfo.data.to_city_name;
		latitude = goodsInfo.data.from_xpoint;
		longitude = goodsInfo.data.from_ypoint;
		String end_time = goodsInfo.data.end_time;
		String from_address = goodsInfo.data.from_address;
		String to_address = goodsInfo.data.to_address;
		String carriage = goodsInfo.data.carriage;
		String type = goodsInfo.data.type;
		String tons_cube = goodsInfo.data.tons_cube;
		String car_cate = goodsInfo.data.car_cate;
		String car_length = goodsInfo.data.car_length;

		switch (Integer.parseInt(end_time)){
			case 1 : end_time = "一天";
				break;
			case 2 : end_time = "两天";
				break;
			case 3 : end_time = "三天";
				break;
			case 4 : end_time = "四天";
				break;
			case 5 : end_time = "五天";
				break;
			case 6 : end_time = "六天";
				break;
			case 7 : end_time = "七天";
				break;
			case 8 : end_time = "八天";
				break;
			case 9 : end_time = "九天";
				break;
		}

		locationText.setText(from_address);
		goodsNameEdit.setText(goods_name);
        fromCityLine.setDicKey(goodsInfo.data.to_city_id);
		dateLine.setDicKey(goodsInfo.data.end_time);
		fromCityLine.setContent(to_city_name);
		dateLine.setContent(end_time);
		toAddressEdit.setText(to_address);
		tonsEdit.setText(tons_cube);
		carTypeLine.setContent(car_cate);

		// The unit is chosen by spinner position: "方" selects 1, "吨" selects 0, and any other
		// value keeps the current selection.
		if ("方".equals(type)) {
			unitSpinner.setSelection(1);
		}else if ("吨".equals(type)){
			unitSpinner.setSelection(0);
		}

		// A stored length of "0.0" leaves the field empty.
		if (!"0.0".equals(car_length)){
			carLengthEdit.setText(car_length);
		}

		// 电议 appears only as a hint, so submitting unchanged leaves the field empty and sends no
		// carriage.
		if (!"电议".equals(carriage)){
			carriageEdit.setText(carriage);
		}else {
			carriageEdit.setHint("电议");
		}

		loader.endLoad();
	}

	/**
	 * Requests GPS, bd09ll coordinates and address lookup, repeating every 3600000 ms (one hour).
	 * locationListener is a field initializer, so it already exists when it is registered here.
	 */
	private void startLocation(){
        locationClient = new LocationClient(hostActivity);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(3600000);//1小时
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // The flag is cleared before the city check, so if the first non-null fix has no
                // city the origin stays empty and no later fix fills it.
                if (firstLocate){
                    firstLocate = false;
                    Log.i(LOG_TAG, "Splash::::" + "经度：" + location.getLatitude() + ",纬度：" + location.getLongitude() + ",城市:" + location.getCity());

                    if (!TextUtils.isEmpty(location.getCity())){
                        String city = location.getCity();
                        String district = location.getDistrict();
                        // A district name ending in 市 is preferred over the city name.
                        if (district != null && district.endsWith("市")){
                            fromCity = district;
                        }else {
                            fromCity = city;
                        }
                        String addrStr;
                        // Drops a leading two-character 中国 prefix from the address.
                        if (location.getAddrStr().startsWith("中国")){
                            addrStr = location.getAddrStr().substring(2);
                        }else {
                            addrStr = location.getAddrStr();
                        }
                        currentAddress = addrStr;
                        locationText.setText(addrStr);
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                    }
                }
            }
        }

        public void onLocation(BDLocation bdLocation) {

        }
    }

	/**
	 * The first press replaces this view and returns true, and later presses return false. User
	 * type 300 with fast publish goes to MySourceFragment, and anyone else goes to
	 * MyGoodsFragment.
	 */
	@Override
	public boolean handleBackPress() {
		if (hasNavigated){
			return false;
		}else {
			if (userSession.getUserType() == 300 && userSession.getFastPublish()) {
				replaceFragment(new MySourceFragment(),null);
			} else {
				replaceFragment(new MyGoodsFragment(), null);
			}
			hasNavigated = true;
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				// Uses the same choice as handleBackPress but leaves hasNavigated unset.
				if (userSession.getUserType() == 300 && userSession.getFastPublish()) {
					replaceFragment(new MySourceFragment(),null);
				} else {
					replaceFragment(new MyGoodsFragment(), null);
				}
				break;
			// The confirm text and the submit button both submit.
			case R.id.tv_ok :
			case R.id.bt_make:
				submitGoods();
				break;
			case R.id.ll_location:
				// Request code 1 matches the check in onActivityResult.
				startActivityForResult(new Intent(hostActivity, VIPBaiduActivity.class),1);
				break;
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 for request 1 is used, and its extras must carry all four keys. The
		// picked address replaces the shown origin, which submitGoods reads back from
		// locationText.
		if (requestCode == 1 && resultCode == 100) {
			Bundle resultData = data.getExtras();
			latitude = resultData.getString("latitude");
			longitude = resultData.getString("longitude");
			currentAddress = resultData.getString("currentAddress");
			fromCity = resultData.getString("currentCity");
			locationText.setText(currentAddress);
		}
	}

	/**
	 * Checks run in order and only the first failure is toasted; nothing is sent until all pass.
	 * Update mode posts goods_id to the save URL, and create mode posts to the release URL.
	 */
	private void submitGoods() {
		// cityId holds the date line's key, sent as end_time; cityId1 holds fromCityLine's key,
		// sent as to_city_id.
		String cityId = dateLine.getDicKey();
		String cityId1 = fromCityLine.getDicKey();
		MyLoger.i(LOG_TAG,"tag" + fromCityLine.getDicKey());
		String tvTag = fromCityLine.getContent().trim();
		String goodsName = goodsNameEdit.getText().toString().trim();
		String date = dateLine.getContent().trim();
		String carType = carTypeLine.getContent().trim();
		String carLength = carLengthEdit.getText().toString().trim();
		// The origin address is read from the label, so it reflects the last location fix, picker
		// result or loaded listing.
		String fromAddress = locationText.getText().toString().trim();
		String ton = tonsEdit.getText().toString().trim();
		String carriage = carriageEdit.getText().toString().trim();
		String toAddress = toAddressEdit.getText().toString().trim();
		// 出发地不能为空
		if (TextUtils.isEmpty(fromAddress)) {
			Toast.makeText(getActivity(), "请先选择发货地", Toast.LENGTH_SHORT).show();
			// 出发地详细地址不能为空
		} else if (TextUtils.isEmpty(fromAddress)) {
			Toast.makeText(hostActivity, "请填写出发地", Toast.LENGTH_SHORT).show();
			// 目的地不能为空
		} else if (TextUtils.isEmpty(tvTag)) {
			Toast.makeText(hostActivity, "请填写目的地", Toast.LENGTH_SHORT).show();
			//必填项 货物名称不能为空
		} else if (TextUtils.isEmpty(goodsName)) {
			Toast.makeText(hostActivity,"请输入货物的内容",Toast.LENGTH_SHORT).show();
			// 吨位只能为整数或者小数点后一位
		} else if (!matchesPattern(ton, tonsPattern)) {
			Toast.makeText(getActivity(), "吨位/长度无效", Toast.LENGTH_SHORT).show();
			// 必填项送达时效不能为空
		} else if (TextUtils.isEmpty(date)) {
			Toast.makeText(hostActivity,"送达时效不能为空", Toast.LENGTH_SHORT).show();
		} else {
			loader.startLoad(false);
			String url;
			RequestParams params = new RequestParams();
			if ("update".equals(mode)){
				url = ApiConfig.SAVE_GOODS_RELEASE_URL;
				params.addBodyParameter("goods_id",goodsId);
			}else {
				url = ApiConfig.GOODS_RELEASE_URL;
			}

            // A blank car type sends 不限, so car_cate is always present.
            if (TextUtils.isEmpty(carType)){
                params.addBodyParameter("car_cate","不限");
				MyLoger.i(LOG_TAG,"car_cate:不限");
            }else {
                params.addBodyParameter("car_cate",carType);
				MyLoger.i(LOG_TAG,"car_cate:" + carType);
            }

            // to_address, car_length and carriage are added only when non-empty.
            if (!TextUtils.isEmpty(toAddress)){
                params.addBodyParameter("to_address",toAddress);
				MyLoger.i(LOG_TAG,"to_address:" + toAddress);
            }
            if (!TextUtils.isEmpty(carLength)){
                params.addBodyParameter("car_length",carLength);
				MyLoger.i(LOG_TAG,"car_length:" + carLength);
            }
			params.addBodyParameter("token", SpUtils.getString(hostActivity,"token",null));
			params.addBodyParameter("tons_cube",ton);
			MyLoger.i(LOG_TAG,"tons_cube:" + ton);
			params.addBodyParameter("type",selectedType);
			MyLoger.i(LOG_TAG,"type:" + selectedType);

			params.addBodyParameter("sjs",requestSeed);
			params.addBodyParameter("goods_name",goodsName);
			MyLoger.i(LOG_TAG,"goods_name:" + goodsName);

			params.addBodyParameter("to_city_id",cityId1);
			MyLoger.i(LOG_TAG,"to_city_id:" + cityId1);
			params.addBodyParameter("from_xpoint",latitude);
			MyLoger.i(LOG_TAG,"from_xpoint:" + latitude);
			params.addBodyParameter("from_ypoint",longitude);
			MyLoger.i(LOG_TAG,"from_ypoint:" + longitude);
			params.addBodyParameter("from_city_name",fromCity);
			MyLoger.i(LOG_TAG,"from_city_name:" + fromCity);
			params.addBodyParameter("from_address",fromAddress);
			MyLoger.i(LOG_TAG,"from_address:" + fromAddress);
			params.addBodyParameter("end_time",cityId);
			// The log shows the date label, while end_time sends its key.
			MyLoger.i(LOG_TAG,"end_time:" + date);
			if (!TextUtils.isEmpty(carriage)){
                params.addBodyParameter("carriage",carriage);
				MyLoger.i(LOG_TAG,"carriage:" + carriage);
            }
			// The reply is handled by PublishGoodsCallback, which receives this fragment.
			submitRequest = httpClient.send(HttpRequest.HttpMethod.POST,url, params, new PublishGoodsCallback(this));

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		MyLoger.i(LOG_TAG,position+"");
		selectedType = (String) unitSpinner.getSelectedItem();
		MyLoger.i(LOG_TAG,"选中目标"+selectedType);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Empty or null input is rejected before matching; otherwise the whole string must match the
	 * pattern.
	 */
	public boolean matchesPattern(String input, String pattern) {
        if (TextUtils.isEmpty(input)) return false;
        return input.matches(pattern);
    }

	@Override
	public void onDestroyView() {
		// 强制隐藏键盘
		View localView = getActivity().getWindow().peekDecorView();
		// The keyboard is hidden through the decor view's window token, and this step is skipped
		// when the window has no decor view yet.
		if (null != localView) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Stops location updates, closes the loader and cancels any load or submit request not
		// already cancelled.
		super.onDestroy();
		if (locationClient != null){
			locationClient.stop();
		}
		if (loader != null){
			loader.endLoad();
		}
		if (loadRequest != null && !loadRequest.isCancelled()){
			loadRequest.cancel();
		}
		if (submitRequest != null && !submitRequest.isCancelled()){
			submitRequest.cancel();
		}
	}

	/**
	 * Created along with the fragment so that startLocation can register it.
	 */
	public LocationReceiver    locationListener = new LocationReceiver();
    Handler handler = new AddGoodsHandler(this);
}
