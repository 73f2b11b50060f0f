/*
 * Lets the user add a branch company or edit an existing one, then posts the form to the server.
 * loadIntentData picks the mode from the "flag" extra. In edit mode it fills the inputs and
 * coordinates from extras and keeps copies for comparison; in add mode it starts a location client
 * whose first fix fills the address and coordinates. Tapping the location row opens
 * VIPBaiduActivity, whose result replaces the address and coordinates. submit checks the required
 * fields, skips the request when an edit changed nothing, and otherwise sends a POST whose handle
 * onDestroy cancels, along with stopping location and the loading view.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;


public class AddLinesSubsidizeActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "AddLinesSubsidizeActivity";
    private static final int STATUS_THREE = 3;
    private static final int STATUS_FOUR = 4;
    //添加,修改分公司
    private SmartInputLine companyNameInput, contactInput, phoneInput, phoneBackInput;
    private TextView locationText;
    private Button submitButton;
    private TextView titleText;
    private LinearLayout backLayout, locationLayout;
    private TextView okText;

    LoadFast loader;

    private HttpUtils httpClient;

    /**
     * Comes from the "r_id" extra and is sent as r_id when editing and as parentid when adding.
     */
    private String recordId = null;
    boolean editMode = false;//是不是修改操作

    private String city;
    private String address, latitude, longitude;

    /**
     * Values the form opened with in edit mode, which submit compares the current inputs against;
     * they stay null in add mode.
     */
    private String savedCompanyName, savedContact, savedPhone, savedPhoneBack, savedAddress;

    private LocationClient locationClient;
    /**
     * Set false by the first non-null fix, even one that has no city, so only that first fix can
     * ever fill the form.
     */
    private boolean firstLocation = true;
    public LocationReceiver locationListener = new LocationReceiver();

    private HttpHandler<String> requestHandle;//取消请求handle

    /**
     * Sticky: submit only ever sets it to true, so once one submit sees a difference, later
     * submits on this same screen also count as changed.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_lines_subsidize);

        httpClient = new HttpUtils();

        initViews();

    }

    private void initViews(){
        loader = new LoadFast(this);
        titleText = (TextView)findViewById(R.id.tv_title);
        companyNameInput = (SmartInputLine)findViewById(R.id.cm_company_name);
        contactInput = (SmartInputLine)findViewById(R.id.cm_contact);
        phoneInput = (SmartInputLine)findViewById(R.id.cm_phone);
        phoneBackInput = (SmartInputLine)findViewById(R.id.cm_phone_back);
        locationText =(TextView)findViewById(R.id.tv_locat);//公司地址
        submitButton = (Button)findViewById(R.id.bt_ok);
        backLayout = (LinearLayout)findViewById(R.id.ll_back);
        locationLayout = (LinearLayout)findViewById(R.id.ll_location);
        okText = (TextView)findViewById(R.id.tv_ok);

        submitButton.setOnClickListener(this);
        okText.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        loadIntentData();
    }

    /**
     * Must run after the views are bound, since it writes into them. In edit mode the coordinates
     * come as strings from "positionx" and "positiony" and are sent back unchanged unless a new
     * location is picked.
     */
    private void loadIntentData(){
        Intent intent = getIntent();
        recordId = intent.getStringExtra("r_id");
        editMode = intent.getBooleanExtra("flag", false);
        MyLoger.i(TAG, "id:" + recordId);

        if(editMode == true){//修改分公司
            titleText.setText("修改分公司");
            savedCompanyName = intent.getStringExtra("company_name");
            savedContact = intent.getStringExtra("contact_person");
            savedPhone = intent.getStringExtra("company_tel");
            savedPhoneBack = intent.getStringExtra("company_tel_reserve");
            savedAddress = intent.getStringExtra("company_address");
            companyNameInput.setContent(savedCompanyName);
            contactInput.setContent(savedContact);
            phoneInput.setContent(savedPhone);
            phoneBackInput.setContent(savedPhoneBack);
            locationText.setText(savedAddress);// 地址
            MyLoger.i(TAG, "per"+intent.getStringExtra("contact_person"));
            latitude = intent.getStringExtra("positionx");
            longitude = intent.getStringExtra("positiony");

        }else{//添加分公司
            //开启定位
            startLocation();
        }

    }

    /**
     * 定位
     */
    private void startLocation(){
        //定义Client
        locationClient = new LocationClient(this);
        //添加监听
        locationClient.registerLocationListener(locationListener);
        //设置参数
        LocationClientOption clientOption = new LocationClientOption();
        clientOption.setOpenGps(true);// 打开gps
        clientOption.setCoorType("bd09ll"); // 设置坐标类型
        // Scan interval in milliseconds: 1000 * 60 * 60 = 3,600,000, one hour between periodic
        // fixes. Address lookup is turned on because the callback reads city, district and street
        // address.
        clientOption.setScanSpan(1000 * 60 * 60);
        clientOption.setIsNeedAddress(true);

        locationClient.setLocOption(clientOption);
        locationClient
                .start();
    }

    public class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if(location != null){
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();

                if(firstLocation){
                    firstLocation = false;

                    Log.i(TAG, "Splash::::经度：" + location.getLatitude()+",纬度："+
                            +location.getLongitude()+",城市:" + location.getCity());
                    if(!TextUtils.isEmpty(location.getCity())){
                        String city = location.getCity();
                        String district = location.getDistrict();
                        // A district name ending in 市 is stored as the city instead, so a district
                        // "X市" under city "Y" gives "X市"; a null district falls back to the city.
                        if(district != null && district.endsWith("市")){
                            AddLinesSubsidizeActivity.this.city = district;
                        }else{
                            AddLinesSubsidizeActivity.this.city = city;
                        }
                        // Drops the two-character country prefix, so "中国北京市海淀区" becomes "北京市海淀区".
                        if(location.getAddrStr().startsWith("中国")){
                            address = location.getAddrStr().substring(2);
                        }else{
                            address = location.getAddrStr();
                        }

                        locationText.setText(address);

                        //记录位置
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                    }
                }
            }
        }

        public void onLocationEmpty(BDLocation location) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.bt_ok:
            case R.id.tv_ok:
                submit();
                break;
            case R.id.ll_location:
                Intent intent = new Intent(AddLinesSubsidizeActivity.this, VIPBaiduActivity.class);
                // Request code 1 is the one onActivityResult matches.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only result code 100 carries a picked location, and its extras are expected to
                // hold latitude, longitude, currentCity and currentAddress; any other result
                // leaves the current address and coordinates as they were.
                if (resultCode == 100) {
                    Bundle bundle = data.getExtras();
                    latitude = bundle.getString("latitude");
                    longitude = bundle.getString("longitude");
                    city = bundle.getString("currentCity");
                    address = bundle.getString("currentAddress");
                    locationText.setText(address);
                }
                break;
        }
    }

    //提交表单
    private void submit(){
        String cmCompanyNameStr, cmContactStr, cmPhoneStr, cmPhoneBackStr, cmLocatStr;
        cmCompanyNameStr = companyNameInput.getContent();
        cmContactStr = contactInput.getContent();
        cmPhoneStr = phoneInput.getContent();
        cmPhoneBackStr = phoneBackInput.getContent();
        cmLocatStr = locationText.getText().toString();

        // Checks run in order and stop at the first empty field, showing one toast. The backup
        // phone is optional, and the request branch runs only when all four checks pass.
        if(TextUtils.isEmpty(cmCompanyNameStr)){
            Toast.makeText(AddLinesSubsidizeActivity.this,"请填写公司名称",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(cmContactStr)) {
            Toast.makeText(AddLinesSubsidizeActivity.this,"联系人不能为空",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(cmPhoneStr)) {
            Toast.makeText(AddLinesSubsidizeActivity.this,"业务电话不能为空",Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(cmLocatStr)) {
            Toast.makeText(AddLinesSubsidizeActivity.this,"公司地址不能为空",Toast.LENGTH_SHORT).show();
        }else{

                // The loading view starts before the unchanged-edit early return. That path
                // finishes the activity, and onDestroy then ends the loader.
                loader.startLoad();

                RequestParams params = new RequestParams();
                //token
                String token = SpUtils.getString(getApplicationContext(), "token", null);
                // The token is read from SpUtils with a null default and sent with every request.
                params.addBodyParameter("token", token);
                // The else-if chain stops at the first field that differs from its saved value. A
                // null backup phone counts as a change only when a saved one existed. In add mode
                // the saved values are null, so any non-null input sets the flag, but the flag is
                // only consulted in edit mode.
                String url = "";
                //修改,判断信息是否改变
                if(cmCompanyNameStr != null && !cmCompanyNameStr.equals(savedCompanyName)){
                    changed = true;
                }else if(cmContactStr != null && !cmContactStr.equals(savedContact)){
                    changed = true;
                }else if(cmPhoneStr != null && !cmPhoneStr.equals(savedPhone)){
                    changed = true;
                }else if(cmPhoneBackStr != null && !cmPhoneBackStr.equals(savedPhoneBack)){
                    changed = true;
                }else if(cmPhoneBackStr == null && savedPhoneBack != null){
                    changed = true;
                }else if(cmLocatStr != null && !cmLocatStr.equals(savedAddress)){
                    changed = true;
                }
                // An unchanged edit returns result 200 with an empty intent and sends no request.
                if(editMode == true){
                    //未改变（返回200）
                    if(!changed){
                        Intent data = new Intent();
                        setResult(200, data);
                        finish();
                        return;
                    }
                    //否则
                    params.addBodyParameter("r_id", recordId);
                    url = ApiConfig.UPDATE_USER_SPECIAL_BRANCH_URL;
                }else{
                    // Adding sends the same id extra as the parent of the new branch.
                    params.addBodyParameter("parentid", recordId);
                    url = ApiConfig.ADD_USER_SPECIAL_BRANCH_URL;
                    MyLoger.i(TAG, "parentid:" + recordId);
                }
                params.addBodyParameter("company_name", cmCompanyNameStr);
                MyLoger.i(TAG, "cmCompanyNameStr:" + cmCompanyNameStr);
                // Latitude goes in from_xpoint and longitude in from_ypoint. In add mode either
                // may still be null if no fix or picked location has arrived.
                params.addBodyParameter("from_xpoint", latitude);
                MyLoger.i(TAG, "from_xpoint:" + latitude);
                params.addBodyParameter("from_ypoint", longitude);
                MyLoger.i(TAG, "from_ypoint:" + longitude);
                params.addBodyParameter("address", cmLocatStr);
                MyLoger.i(TAG, "address:" + cmLocatStr);
                params.addBodyParameter("contact_person", cmContactStr);
                MyLoger.i(TAG, "contact_person:" + cmContactStr);
                params.addBodyParameter("company_tel", cmPhoneStr);
                MyLoger.i(TAG, "company_tel:" + cmPhoneStr);
                // The backup phone is sent only when non-empty, so an edit that clears it omits
                // the field rather than sending an empty value.
                if(!TextUtils.isEmpty(cmPhoneBackStr)){
                    params.addBodyParameter("company_tel_reserve", cmPhoneBackStr);
                    MyLoger.i(TAG, "company_tel_reserve:" + cmPhoneBackStr);
                }
                // The handle is kept so onDestroy can cancel a request still in flight.
                requestHandle = httpClient.send(HttpMethod.POST, url,
                        params, new AddLinesSubsidizeCallback(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient is null in edit mode, since only add mode starts it.
        if(locationClient != null)
            locationClient.stop();
        if(loader != null)
            loader.endLoad();
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel();
        }
    }

    Handler handler = new AddLinesSubsidizeHandler(this);
}
