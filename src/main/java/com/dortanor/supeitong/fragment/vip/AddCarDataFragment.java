/*
 * Lets the user publish a new vehicle-availability listing or edit an existing one, depending on
 * the "type" argument. initViews chooses the path: for "update" it requests the stored listing,
 * whose data fillCarData later copies into the form; otherwise it starts a one-shot location fix
 * and requests the user's default garage. The origin fields (fromXPoint, fromYPoint, fromCity,
 * fromAddress), garageId and carNum are shared state. They are written by the location listener,
 * by fillCarData and by onActivityResult, and submit reads them. submit validates the form and
 * posts it, toggleMode switches between the whole-load and picking forms, and onDestroy cancels
 * pending requests and stops location.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.UpDateMyCarInfo;
import com.dortanor.supeitong.fragment.MySourceFragment;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;


public class AddCarDataFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout backLayout;
    private LinearLayout selectCarLayout;
    private LinearLayout locationLayout;
    private LinearLayout tempLayout;
    private ImageView needImage;
    private TextView submitText;
    TextView carNumText;
    private TextView locationText;
    private TextView titleText;
    private SmartInputLine toCityInput;
    private EditText lengthEdit;
    private EditText tonEdit;
    private EditText carriageEdit;
    private Button makeButton;
    /**
     * pickingMode and needs move together: false pairs with needs 1 (whole load) and true with
     * needs 2 (picking). submit reads only needs, so any new code that changes one must change the
     * other.
     */
    private boolean pickingMode = false;
    /**
     * Id of the chosen vehicle; while it is empty, submit refuses to post.
     */
    String garageId = "";
    private int needs = 1;

    private static final int modePicking = 2;
    private static final int modeThird = 3;
    private static final int modeFourth = 4;
    private static final int modeFifth = 5;
    private static final int modeSixth = 6;

    @Override
    public View createContentView(LayoutInflater inflater) {
        // The client must exist before initViews runs, because both startup paths send requests
        // through it.
        httpClient = new HttpUtils();
        return inflater.inflate(R.layout.fragment_add_car_data, null);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Arguments are required here: "type" equal to "update" selects the edit path, and
        // "car_id" names the listing that is loaded and later resubmitted.
        Bundle intent = getArguments();
        loadingView = new LoadFast(hostActivity, 1000);
        // Math.random()*10000+1 lies in [1, 10001) and the cast truncates it, giving 1..10000; for
        // example 0.42317 gives 4232.7, then 4232. It is drawn once per view setup, so every
        // submit from this screen sends the same value.
        sjsNumber = String.valueOf((int) (Math.random() * 10000.0 + 1.0));
        gson = new Gson();
        action = intent.getString("type");
        carId = intent.getString("car_id");
        userInfo = new UserSettings(hostActivity);
        toCityInput = (SmartInputLine) rootView.findViewById(R.id.cm_land);
        submitText = (TextView) rootView.findViewById(R.id.tv_ok);
        makeButton = (Button) rootView.findViewById(R.id.bt_make);
        backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
        selectCarLayout = (LinearLayout) rootView.findViewById(R.id.ll_select_car);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.ll_location);
        tempLayout = (LinearLayout) rootView.findViewById(R.id.ll_temp);
        needImage = (ImageView) rootView.findViewById(R.id.iv_need);
        carNumText = (TextView) rootView.findViewById(R.id.tv_car_num);
        locationText = (TextView) rootView.findViewById(R.id.tv_locat);
        lengthEdit = (EditText) rootView.findViewById(R.id.et_length);
        tonEdit = (EditText) rootView.findViewById(R.id.et_ton);
        carriageEdit = (EditText) rootView.findViewById(R.id.et_carriage);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);

        submitText.setOnClickListener(this);
        selectCarLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        needImage.setOnClickListener(this);
        makeButton.setOnClickListener(this);
        locationText.setOnClickListener(this);

        loadingView.startLoad(true);
        // Edit mode fills the form from the server. New mode fills the origin from the device
        // location, and the default vehicle comes from the user's garage.
        if ("update".equals(action)) { //更新车源
            loadCarData();
        } else {//新增车源
            startLocation();
            requestUserData();
        }
    }

    UpDateMyCarInfo carInfo;
    private String action;
    private String carId;

    private HttpUtils httpClient;
    private HttpHandler<String> carInfoRequest;

    /**
     * Posts the listing id. The response goes to CarSourceInfoCallback, which receives this
     * fragment.
     */
    private void loadCarData() {
        titleText.setText("修改车源");
        String requestUrl = ApiConfig.CAR_RELEASE_INFO_URL;
        RequestParams params = new RequestParams();
        params.addBodyParameter("car_source_id", carId);
        MyLoger.i("AddCarDataFragment", "car_source_id:" + carId);
        carInfoRequest = httpClient.send(HttpMethod.POST, requestUrl, params, new CarSourceInfoCallback(this));
    }

    //填充
    final void fillCarData() {
        garageId = carInfo.data.garage_id;
        fromCity = carInfo.data.from_city_name;
        String toCity = carInfo.data.to_city_name;
        fromXPoint = carInfo.data.from_xpoint;
        fromYPoint = carInfo.data.from_ypoint;
        String needImg = carInfo.data.needs;
        String length = carInfo.data.feel;
        String carLength = carInfo.data.space;
        String carWeight = carInfo.data.tons;
        String special = carInfo.data.remarks;
        String maxWeight = carInfo.data.carriage;
        fromAddress = carInfo.data.from_address;
        carNum = carInfo.data.car_num;
        locationText.setText(fromAddress);
        carNumText.setText(carNum);
        toCityInput.setContent(toCity);
        // The "电议" value is shown only as a hint and leaves the field empty, so submit omits
        // carriage unless the user types one.
        if ("电议".equals(maxWeight)) {
            carriageEdit.setHint("电议");
        } else {
            carriageEdit.setText(maxWeight);
        }
        toCityInput.setDicKey(carInfo.data.to_city_id);
        // "3000" is the same code submit sends for picking mode, so it restores that form with
        // space and tons. Any other value falls back to the whole-load form.
        if ("3000".equals(needImg)) {
            needs = 2;
            pickingMode = true;
            needImage.setImageResource(R.drawable.switch_release_picking);
            tempLayout.setVisibility(View.VISIBLE);
            lengthEdit.setText(carLength);
            tonEdit.setText(carWeight);
        } else {
            needs = 1;
            needImage.setImageResource(R.drawable.switch_release_carload);
            tempLayout.setVisibility(View.GONE);
        }
    }

    private LocationClient locationClient;
    private String fromXPoint, fromYPoint, fromCity, fromAddress;

    String carNum;
    private HttpHandler<String> userRequest;

    private String sjsNumber;
    Gson gson;
    UserSettings userInfo;

    /**
     * A user id of "0" is treated as no usable user: a toast is shown and no request is sent.
     */
    private void requestUserData() {
        String reasonUrl = ApiConfig.SELECT_DEFAULT_URL;
        RequestParams params = new RequestParams();
        String uid = userInfo.getUserId();
        if ("0".equals(userInfo.getUserId())) {
            Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
        } else {
            params.addBodyParameter("user_id", uid);
            MyLoger.i("AddCarDataFragment", "uid:" + uid);
            userRequest = httpClient.send(HttpMethod.POST, reasonUrl, params, new DefaultGarageCallback(this));
        }
    }

    public LocationListener locationListener = new LocationListener();

    /**
     * The scan span of 3600*1000 ms asks for a fix once an hour, with bd09ll coordinates and a
     * street address. Only the first fix is applied, because of firstLocate.
     */
    private void startLocation() {
        locationClient = new LocationClient(hostActivity);
        locationClient.registerLocationListener(locationListener); // 注册定位监听接口
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(3600 * 1000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    Handler handler = new AddCarHandler(this);

    // 检查后退事件
    @Override
    public boolean handleBackPress() {
        // backHandled makes only the first press navigate; later presses return false and fall
        // through to default back handling.
        if (backHandled) return false;
        // A user of type 300 with fast publish enabled goes back to MySourceFragment; everyone
        // else goes back to MyCarsFragment.
        if (userInfo.getUserType() == 300 && userInfo.getFastPublish()) {
            replaceFragment(new MySourceFragment(), null);
        } else {
            replaceFragment(new MyCarsFragment(), null);
        }
        backHandled = true;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Uses the same destination rule as handleBackPress.
            case R.id.ll_back://后退
                if (userInfo.getUserType() == 300 && userInfo.getFastPublish()) {
                    replaceFragment(new MySourceFragment(), null);
                } else {
                    replaceFragment(new MyCarsFragment(), null);
                }
                toggleMode();
                break;
            case R.id.tv_ok://提交表单
                submit();
                break;
            case R.id.bt_make://提交表单
                submit();
                break;
            // The result comes back to onActivityResult with request code 100.
            case R.id.ll_select_car://选择车辆
                openGarageSelect();
                break;
            case R.id.tv_locat://选取常发地
                openLocationSelect();
                break;
            case R.id.ll_location://选取常发地
                openLocationSelect();
                break;
            // Switches between the whole-load form and the picking form.
            case R.id.iv_need://切换配货模式下的表单
                toggleMode();
                break;
        }
    }

    /**
     * Flips the mode and shows or hides tempLayout, which holds the length and tonnage fields that
     * only picking mode validates and sends.
     */
    public void toggleMode() {
        // 切换
        if (pickingMode) {
            pickingMode = false;
            needs = 1;
            tempLayout.setVisibility(View.GONE);
            needImage.setImageResource(R.drawable.switch_release_carload);
        } else {
            pickingMode = true;
            needs = 2;
            tempLayout.setVisibility(View.VISIBLE);
            needImage.setImageResource(R.drawable.switch_release_picking);
        }
    }

    /**
     * 打开常发地选择
     */
    private void openLocationSelect() {
        Intent intent = new Intent(hostActivity, VIPBaiduActivity.class);
        // Request code 1 pairs with the first branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The location screen answers with result 100. latitude goes into fromXPoint and longitude
        // into fromYPoint, both kept as strings, matching the order the location listener uses.
        if (requestCode == 1 && resultCode == 100) {
            Bundle bundle = data.getExtras();
            fromXPoint = bundle.getString("latitude");
            fromYPoint = bundle.getString("longitude");
            fromCity = bundle.getString("currentCity");
            fromAddress = bundle.getString("currentAddress");
            locationText.setText(fromAddress);
        } else if (requestCode == 100 && resultCode == 200) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                carNum = bundle.getString("car_num");
                garageId = bundle.getString("car_id");
            }
            carNumText.setText(carNum);
            // A newly picked vehicle resets the publish counter, so the three-attempt limit
            // applies per vehicle.
            publishCount = 0;
            MyLoger.i("AddCarDataFragment", "back:" + publishCount);
        }

    }

    /**
     * 打开车库选择
     */
    private void openGarageSelect() {
        Intent intent = new Intent(hostActivity, GarageActivity.class);
        // The isRelease extra is passed to GarageActivity; the pick returns here with request code
        // 100.
        intent.putExtra("isRelease", true);
        startActivityForResult(intent, 100);
    }


    /**
     * Counts publishes for the current vehicle. submit stops at 3, and a garage pick resets it to
     * 0.
     */
    int publishCount;

    /**
     * 提交
     */
    private void submit() {
        // The limit check runs before any field is read, so a capped vehicle gets this message
        // whatever the form holds.
        if (publishCount >= 3) {
            Toast.makeText(getActivity(), "该车已达到发布次数上限,请选择其他车辆", Toast.LENGTH_SHORT).show();
            return;
        }
        String toCityKey = toCityInput.getDicKey();
        String carNumber = carNumText.getText().toString().trim();
        String toCity = toCityInput.getContent().trim();
        String carLength = lengthEdit.getText().toString().trim();
        String carWeight = tonEdit.getText().toString().trim();
        String carriage = carriageEdit.getText().toString().trim();

        String location = locationText.getText().toString().trim();
        // Checks run in this order: origin text, vehicle, destination, then picking fields. Only
        // the first failure is reported.
        if (TextUtils.isEmpty(location)) {
            Toast.makeText(getActivity(), "请先选择发车地", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(garageId)) {
            Toast.makeText(getActivity(), "请先选择车辆", Toast.LENGTH_SHORT).show();
            return;
        }

        // 目的地
        if (TextUtils.isEmpty(toCity) || TextUtils.isEmpty(toCityKey)) {
            Toast.makeText(getActivity(), "目的地不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Length and tonnage are checked only in picking mode; in whole-load mode they are ignored
        // even if filled.
        if (needs == 2) {
            if (TextUtils.isEmpty(carLength)) {
                Toast.makeText(getActivity(), "配货需要设置长度", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Against lengthPattern, "12.5" and "0.5" pass, while "40", "0" and "05" fail.
                if (!matchesPattern(carLength, lengthPattern)) {
                    Toast.makeText(getActivity(), "长度无效", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if (TextUtils.isEmpty(carWeight)) {
                Toast.makeText(getActivity(), "配货需要设置吨位", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (!matchesPattern(carWeight, tonPattern)) {
                    Toast.makeText(getActivity(), "吨位无效", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The loading view starts only after validation passes, so failed checks never show it.
        loadingView.startLoad(false);


        RequestParams params = new RequestParams();
        String requestUrl = "";
        // Edit mode posts to the save URL with the listing id; new listings go to the release URL
        // without one.
        if ("update".equals(action)) {// 更新
            requestUrl = ApiConfig.SAVE_CAR_RELEASE_URL;
            params.addBodyParameter("car_source_id", carId);
        } else {
            requestUrl = ApiConfig.CAR_RELEASE_URL;
        }
        // A missing token is still added to the request, using the null default.
        String token = SpUtils.getString(getActivity(), "token", null);
        params.addBodyParameter("token", token);
        params.addBodyParameter("sjs", sjsNumber);

        params.addBodyParameter("garage_id", garageId);
        MyLoger.i("AddCarDataFragment", "garage_id:" + carNumber + "key:" + garageId);

        params.addBodyParameter("to_city_id", toCityKey);
        MyLoger.i("AddCarDataFragment", "to_city_id:" + toCity);

        params.addBodyParameter("from_xpoint", fromXPoint);
        MyLoger.i("AddCarDataFragment", "from_xpoint:" + fromXPoint);
        params.addBodyParameter("from_ypoint", fromYPoint);
        MyLoger.i("AddCarDataFragment", "from_ypoint:" + fromYPoint);
        params.addBodyParameter("from_city_name", fromCity);
        MyLoger.i("AddCarDataFragment", "from_city_name:" + fromCity);
        params.addBodyParameter("from_address", fromAddress);
        MyLoger.i("AddCarDataFragment", "from_address:" + fromAddress);

        // An empty carriage field leaves the parameter out, which keeps the "电议" hint case from
        // sending an empty value.
        if (!TextUtils.isEmpty(carriage)) {
            params.addBodyParameter("carriage", carriage);
            MyLoger.i("AddCarDataFragment", "carriage:" + carriage);
        }

        // needs 2 is sent as "3000" with space and tons; needs 1 is sent as "2000" with no size
        // fields.
        if (needs == 2) {// 配货
            params.addBodyParameter("needs", "3000");
            MyLoger.i("AddCarDataFragment", "needs:" + "3000");
            params.addBodyParameter("space", carLength);
            MyLoger.i("AddCarDataFragment", "space:" + carLength);
            params.addBodyParameter("tons", carWeight);
            MyLoger.i("AddCarDataFragment", "tons:" + carWeight);
        } else {
            params.addBodyParameter("needs", "2000");
            MyLoger.i("AddCarDataFragment", "needs:" + "2000");
        }
        publishRequest = httpClient.send(HttpMethod.POST, requestUrl, params, new PublishCarCallback(this));
    }

    private HttpHandler<String> publishRequest;
    LoadFast loadingView;
    /**
     * The whole string must match. The first branch allows 1 to 39 with an optional single decimal
     * digit (e.g. "39.9"); the second allows 0.1 to 9.9 (e.g. "0.3"). "0.0" and two decimal places
     * fail.
     */
    private String lengthPattern = "([1-9]|[1-3][0-9])(\\.[0-9]){0,1}|([0-9])(\\.[1-9])";
    /**
     * Same shape as lengthPattern, but the integer part runs from 1 to 99, so "99.9" passes and
     * "100" fails.
     */
    private String tonPattern = "([1-9]|[1-9][0-9])(\\.[0-9]){0,1}|([0-9])(\\.[1-9])";

    /**
     * Receives fixes from the LocationClient started in startLocation.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius()).direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // firstLocate drops every fix after the first, so hourly updates never overwrite
                // an origin the user picked later.
                if (firstLocate) {
                    firstLocate = false;
                    Log.i("AddCarDataFragment", "Splash::::经度：" + location.getLatitude() + "," +
                                    "纬度：" + location.getLongitude() + "," +
                                    "城市:" + location.getCity()
                    );
                    // A fix without a city leaves the origin untouched, and locationText stays
                    // empty until the user picks one.
                    if (!TextUtils.isEmpty(location.getCity())) {
                        // 常发地信息

                        String city = location.getCity();
                        String district = location.getDistrict();
                        // A district ending in "市" is used as the city name; otherwise the city
                        // from the fix is used.
                        if (district != null && district.endsWith("市")) {
                            fromCity = district;
                        } else {
                            fromCity = city;
                        }
                        String address = "";
                        // A leading "中国" (two characters) is cut from the address, so "中国X" is
                        // stored as "X".
                        if (location.getAddrStr().startsWith("中国")) {
                            address = location.getAddrStr().substring(2);
                        } else {
                            address = location.getAddrStr();
                        }
                        fromAddress = address;
                        locationText.setText(address);
                        // Latitude goes into fromXPoint and longitude into fromYPoint, the same
                        // order as the picker result.
                        fromXPoint = String.valueOf(location.getLatitude());
                        fromYPoint = String.valueOf(location.getLongitude());
                    }
                }
            }
        }

        /**
         * Empty and never called by this class; only onReceiveLocation is used.
         */
        public void onLocationChanged(BDLocation location) {

        }
    }

    /**
     * Set to false after the first usable fix and never reset within this fragment.
     */
    private boolean firstLocate = true;


    /**
     * @return boolean
     * @description 验证输入有效性,满足正则返回true,不满足返回false
     */
    public boolean matchesPattern(String text, String pattern) {
        // 输入不为空
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // String.matches needs the whole text to match, so "12.5t" fails even though it starts
        // with a valid number.
        return text.matches(pattern);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each request that is still running, so their callbacks cannot act on this
        // fragment after destruction. It also stops location updates and ends the loading view.
        if (carInfoRequest != null && !carInfoRequest.isCancelled()) {
            carInfoRequest.cancel();
        }
        if (publishRequest != null && !publishRequest.isCancelled()) {
            publishRequest.cancel();
        }
        if (userRequest != null && !userRequest.isCancelled()) {
            userRequest.cancel();
        }
        if (locationClient != null) {
            locationClient.stop();
        }
        if (loadingView != null) {
            loadingView.endLoad();
        }
    }

    private boolean backHandled;

    @Override
    public void onDestroyView() {
        // peekDecorView returns null if the window has no decor yet. In that case no token is
        // available and keyboard hiding is skipped; otherwise the keyboard is closed before the
        // views go away.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    private static final String TAG = "AddCarDataFragment";
}
