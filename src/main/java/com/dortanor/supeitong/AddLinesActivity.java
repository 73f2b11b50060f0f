/*
 * An Android screen that collects a freight route's company name, route name, coverage area,
 * contact, phones, address and coordinates, then posts them to an add or update endpoint. Intent
 * extras decide the mode: edit mode prefills the fields from extras and keeps the originals for
 * change detection, while add mode prefills from UserSettings and takes the address and
 * coordinates from the first Baidu location fix. Picking a company picture returns through
 * onActivityResult, where the image is downsampled, compressed to disk and uploaded; onUploadDone
 * stores the server path that submit later attaches. onDestroy stops location and cancels any
 * pending submit request.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;


import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLinesActivity extends Activity implements View.OnClickListener,UploadUtil.OnUploadProcessListener {

	/**
	 * Only loadIntentData sets editState, and only in edit mode; submit uses it to force a send in
	 * add mode when every field matches its (null) original.
	 */
	private static final int STATE_EDITING = 3;
	private static final int STATE_PENDING = 4;
	/**
	 * What-codes that onUploadDone posts to uploadHandler after parsing the upload response.
	 */
	protected static final int MSG_UPLOAD_SUCCESS = 5;
	private static final String LOG_TAG = "AddLinesFragment";
	private static final int MSG_UPLOAD_FAILED = 6;
	private UserSettings userSettings;
	private BitmapUtils imageLoader;
	//顶部标题
	private TextView titleView ;
	//公司名称
	private SmartInputLine companyNameInput;
	//线路名称
	private SmartInputLine routeNameInput;
	//辐射范围
	private SmartInputLine coverInput;
	//联系人
	private SmartInputLine contactInput;
	//联系人电话
	private SmartInputLine phoneInput;
	//联系人电话后备
	private SmartInputLine phoneBackInput;
	//公司地址
	private TextView locationText;
	//点击公司图片进入选择图片的布局
	ImageView companyPicView;
	/**
	 * Decoded from the compressed file at inSampleSize 5 once a picture has been picked.
	 */
	Bitmap previewBitmap;
	//提交按钮
	private Button okButton;
	//返回按钮
	private LinearLayout backLayout;	
	//地址定位按钮
	private LinearLayout locationLayout;
	//HttpUtils
	private HttpUtils requestClient;
	//定位
	private LocationClient locationClient;
	//城市
	private String currentCity;  
	//地址
	private String currentAddress; 
	//图片路径
	private String photoPath = null;
	//压缩后的图片路径
	private String compressedPath = null;
	//图片名称，当选取图片成功后，使用该名称给出一个文件名
	private String picFileName = "company_pic";
	//线路id
	private String routeId;
	//图片上传成功后返回的文件名
	private String uploadedPicPath = null;
	//原有的公司图片URL
	private String picUrl;
	//图片是否上传成功，成功后提交时附带图片路径
	private boolean picUploaded = false;
	//判断是否为编辑模式
	private boolean editMode = false;
	//判断是否为第一次定位
	private boolean firstLocation = true;
	//判断数据是否编辑过,如果是true，提交新的数据，否则回退到上一页面
	private boolean dataChanged=false;
	private HttpHandler<String> requestHandle;
	/**
	 * Registered with the LocationClient in initLocation.
	 */
	public LocationReceiver locationReceiver = new LocationReceiver();
	
	//如果是编辑信息界面,存放原来的信息
	private String originalCompanyName; // 总公司名称
	private String originalRouteName; // 线路名称
	private String originalRadiationArea; // 发布范围
	private String originalContactPerson; // 联系人
	private String originalCompanyTel; // 电话
	private String originalCompanyTelReserve; // 备用电话
	private String originalCompanyAddress; // 公司地址
	//标记编辑状态
	int editState=0;
	//上传文件的对话框
	private ProgressDialog uploadDialog;
	/**
	 * positionX holds latitude and positionY longitude, as strings. They come from intent extras,
	 * the first location fix or the map picker, and are sent as from_xpoint and from_ypoint.
	 */
	private String positionX;
	private String positionY;
	/**
	 * Receives MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAILED from onUploadDone.
	 */
	Handler uploadHandler = new AddLinesHandler(this);
	private TextView okTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_lines);
		requestClient = new HttpUtils();
		initViews();
	}

	/**
	 * Views must be bound before loadIntentData runs, because it writes into them. Both tv_ok and
	 * bt_ok lead to submit.
	 */
	private void initViews() {
		imageLoader = new BitmapUtils(this);
		userSettings = new UserSettings(this);
		titleView = (TextView)findViewById(R.id.tv_title);
		companyNameInput = (SmartInputLine)findViewById(R.id.cm_company_name);
		routeNameInput = (SmartInputLine)findViewById(R.id.cm_line_name);
		coverInput = (SmartInputLine)findViewById(R.id.cm_cover);
		contactInput = (SmartInputLine)findViewById(R.id.cm_contact);
		phoneInput = (SmartInputLine)findViewById(R.id.cm_phone);
		phoneBackInput = (SmartInputLine)findViewById(R.id.cm_phone_back);
		locationText = (TextView)findViewById(R.id.tv_locat); 
		companyPicView = (ImageView)findViewById(R.id.iv_com_pic);
		okButton = (Button)findViewById(R.id.bt_ok);
		backLayout = (LinearLayout)findViewById(R.id.ll_back);
		locationLayout = (LinearLayout)findViewById(R.id.ll_location);
		okTextView = (TextView) findViewById(R.id.tv_ok);
		okButton.setOnClickListener(this);
		okTextView.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		companyPicView.setOnClickListener(this);
		
		loadIntentData();
		
	}
	
	private void loadIntentData(){
		//获取intent中的参数,判断是增加线路还是修改线路
		Intent intent =  getIntent();
		// A missing "flag" extra defaults to false, which means add mode.
		editMode = intent.getBooleanExtra("flag", false);
		if (editMode) {
			titleView.setText("修改专线");
			originalCompanyName = intent.getStringExtra("company_name");
			originalRouteName = intent.getStringExtra("route_name");
			originalRadiationArea = intent.getStringExtra("radiation_area");
			originalContactPerson = intent.getStringExtra("contact_person");
			originalCompanyTel = intent.getStringExtra("company_tel");
			originalCompanyTelReserve = intent.getStringExtra("company_tel_reserve");
			originalCompanyAddress = intent.getStringExtra("company_address");
			
			// The originals stay in fields so that submit can compare the edited values against
			// them.
			companyNameInput.setContent(originalCompanyName);
			routeNameInput.setContent(originalRouteName);
			coverInput.setContent(originalRadiationArea);
			contactInput.setContent(originalContactPerson);
			phoneInput.setContent(originalCompanyTel);
			phoneBackInput.setContent(originalCompanyTelReserve);
			
			locationText.setText(originalCompanyAddress);
			positionX = intent.getStringExtra("positionx");
			positionY = intent.getStringExtra("positiony");
			
			routeId = intent.getStringExtra("r_id");
			picUrl = intent.getStringExtra("pic");
			editState=STATE_EDITING;
			
			if(!TextUtils.isEmpty(picUrl)){
				imageLoader.display(companyPicView, picUrl);
			}
		}else{
			// A user id of "0" leaves the form empty and starts no location, so locationClient
			// stays null.
			if("0".equals(userSettings.getUserId())){
				Toast.makeText(this, "获取参数失败,请退出后重新打开app", Toast.LENGTH_SHORT).show();
			}else{
				//进行百度定位，获取当前地址的经纬度和城市，用作默认值
				initLocation();
				//获取本用户使用速配通的相关信息放在输入框中
				companyNameInput.setContent(userSettings.getCompanyName());
				contactInput.setContent(userSettings.getUserName());
				phoneInput.setContent(userSettings.getUserPhone());

			}
		}
	}


	
	
	/**
	 * The client reports bd09ll coordinates and includes an address string. The scan span of
	 * 3600000 ms asks for one fix per hour, but only the first fix is used.
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationReceiver);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(3600000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}	
	/**
	 * 百度地图定位监听者
	 */
	public class LocationReceiver implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			} else {
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100f)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
				// 第一次定位
				if (firstLocation) {
					firstLocation = false;
					Log.i(LOG_TAG, "Splash::::经度：" + location.getLatitude()
							+ "," + "纬度：" + location.getLongitude() + "," + "城市:"
							+ location.getCity() 
					);
					
					if(!TextUtils.isEmpty(location.getCity())){
						String city=location.getCity();
						String district = location.getDistrict();
						// A district ending in 市 is preferred over the city, e.g. district 昆山市
						// with city 苏州市 gives currentCity 昆山市.
						if (district != null && district.endsWith("市")) {
							currentCity = district;
						} else {
							currentCity = city;
						}
						// The two-character country prefix is dropped, so 中国江苏省… becomes 江苏省….
						if (location.getAddrStr().startsWith("中国")) {
							currentAddress = location.getAddrStr().substring(2);
						} else {
							currentAddress = location.getAddrStr();
						}
						
						locationText.setText(currentAddress); 
						positionX = String.valueOf(location.getLatitude());
						positionY = String.valueOf(location.getLongitude());
					}
				}					
			}	
		}
		public void handleLocation(BDLocation location) {}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_ok:	
		case R.id.bt_ok:
			submit();
			break;
		case R.id.iv_com_pic:
			// Request code 10, but onActivityResult recognises the picture result by resultCode
			// 200 alone.
			startActivityForResult(new Intent(this,SelectPicActivity.class), 10);
			break;
		case R.id.ll_location:
			startActivityForResult(new Intent(this,VIPBaiduActivity.class),1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The map picker returns resultCode 100 with latitude, longitude, city and address extras,
		// which replace whatever location was set before.
		if(requestCode==1 && resultCode==100){
			Bundle bundle = data.getExtras();
			positionX = bundle.getString("latitude");
			positionY = bundle.getString("longitude");
			currentCity = bundle.getString("currentCity");
			currentAddress = bundle.getString("currentAddress");
			locationText.setText(currentAddress); 
		}else if(resultCode==200){
			//将标志位设置为false  表示没有上传图片
			picUploaded=false;
			//获取图片的地址
			photoPath = data.getStringExtra("photo_path");
			
			// 先只解析图片尺寸，再按比例重新解码
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixels are allocated while the
			// sample size is chosen.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoPath, opts);
			// 原始图片的长宽
			int oldX = opts.outWidth;
			int oldY = opts.outHeight;
			MyLoger.i(LOG_TAG, "oldX" + oldX + "Y" + oldY);
			// Integer division happens before the float multiply, so each ratio is truncated. For
			// example 2000×1500 gives 2000/480=4 and 1500/640=2, so scale 4; 500×600 gives 1 and
			// 0, so scale 1. The decoder may round a non-power-of-two sample size down.
			if ((oldY) > 640 || (oldX) > 480) {
				float scaleX = ((oldX) / 480) * 1.0f;
				float scaleY = ((oldY) / 640) * 1.0f;
				MyLoger.i(LOG_TAG, "X" + scaleX + "Y" + scaleY);
				int scale = (int) Math.max(scaleX, scaleY);
				opts.inSampleSize = scale;
				MyLoger.i(LOG_TAG, "max:" + (int) Math.max(scaleX, scaleY));
			} else {
				opts.inSampleSize = 1;
			}
			// The second pass decodes real pixels at the chosen sample size.
			opts.inJustDecodeBounds = false;
			try {
				Bitmap bm = BitmapFactory.decodeFile(photoPath, opts);
				if (bm == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				int width = bm.getWidth();
				int height = bm.getHeight();
				System.out.println(width + "   " + height);
				
				// Writes a JPEG at quality 70 under picFileName. uploadPicture reads
				// external-storage-root/company_pic.jpg rather than compressedPath.
				compressedPath = BitmapTools.compressImgeToDisk(bm, 70, picFileName);
				if(bm!=null && !bm.isRecycled()){
					// The bitmap is no longer needed once it is on disk, so its pixels are freed
					// before the preview decode.
					bm.recycle();
				}
				System.gc();
			} catch (OutOfMemoryError err) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 解码缩小的预览图
			opts.inSampleSize = 5;
			previewBitmap = BitmapFactory.decodeFile(compressedPath, opts);
			MyLoger.i(LOG_TAG, "最终选择的图片=" + compressedPath);
			//上传图片
			uploadPicture();
		}
	}
	
	
	//提交部分内容
	private void submit(){
		
		// The required fields are checked in order, and the first empty one shows a toast with
		// nothing sent. Coverage and the backup phone are optional.
		final String cmCompanyNameStr = companyNameInput.getContent().trim();
		final String routeNameStr = routeNameInput.getContent().trim();
		String radiationAreaStr =coverInput.getContent().trim();
		final String contactPersonStr = contactInput.getContent().trim();
		String companyTel = phoneInput.getContent().trim();
		String companyTelReserveStr = phoneBackInput.getContent().trim();
		String addressStr = locationText.getText().toString().trim();
		
		
		if(TextUtils.isEmpty(cmCompanyNameStr)){
			Toast.makeText(this, "请填写总公司名称", Toast.LENGTH_SHORT).show();
		}else
		if(TextUtils.isEmpty(routeNameStr)){
			Toast.makeText(this, "线路名称不能为空", Toast.LENGTH_SHORT).show();
		}else 
		if(TextUtils.isEmpty(contactPersonStr)){
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		}else 
		if(TextUtils.isEmpty(companyTel)){
			Toast.makeText(this, "联系人电话不能为空", Toast.LENGTH_SHORT).show();
		}else 
		if (TextUtils.isEmpty(addressStr)) {
			Toast.makeText(this, "公司地址不能为空", Toast.LENGTH_SHORT).show();
		} else {
	
			RequestParams params = new RequestParams();
			String url = ApiConfig.ADD_SPECIAL_URL;
			//添加token参数
			params.addBodyParameter("token", SpUtils.getString(this, "token", null));
			//检测数据是否修改过，如果公司信息修改过或者未填相关项的信息，则进入提交流程，否则退出编辑将销毁当前的activity
			if(cmCompanyNameStr!=null && !cmCompanyNameStr.equals(originalCompanyName)){
				dataChanged=true;
			}else if(radiationAreaStr!=null && !radiationAreaStr.equals(originalRadiationArea)){
				dataChanged=true;
			}else if(cmCompanyNameStr==null && originalCompanyName!=null){
				dataChanged=true;
			}else if(routeNameStr!=null && !routeNameStr.equals(originalRouteName)){
				dataChanged=true;
			}else if(contactPersonStr!=null && !contactPersonStr.equals(originalContactPerson)){
				dataChanged=true;
			}else if(companyTel!=null && !companyTel.equals(originalCompanyTel)){
				dataChanged=true;
			}else if(companyTelReserveStr!=null && !companyTelReserveStr.equals(originalCompanyTelReserve)){
				dataChanged=true;
			}else if(companyTelReserveStr==null && originalCompanyTelReserve!=null){
				dataChanged=true;
			}else if(addressStr!=null && !addressStr.equals(originalCompanyAddress)){
				dataChanged=true;
			}else{
				// Reached only when every compared field equals its original. Outside edit mode
				// this still forces a send.
				if (editState != STATE_EDITING) {
					dataChanged = true;
				}
			}
			
			// In edit mode with no changes, the screen returns resultCode 200 and finishes without
			// a request. With changes, the update URL and the route id are used instead of the add
			// URL.
			if(editMode){
				if(!dataChanged){
					//数据未改变，直接返回上一页面
					Intent data = new Intent();
					setResult(200, data);
					finish();
					return;
				}else{
					url = ApiConfig.UPDATE_SPECIAL_URL;
					params.addBodyParameter("r_id", routeId);
					MyLoger.i(LOG_TAG, "r_id:"+routeId);
				}
			}
			
			//公司名称
			params.addBodyParameter("company_name", cmCompanyNameStr);
			MyLoger.i(LOG_TAG, "cmCompanyNameStr:"+cmCompanyNameStr);
			//线路名称
			params.addBodyParameter("route_name", routeNameStr);
			MyLoger.i(LOG_TAG, "route_name:"+routeNameStr);
			//纬度
			params.addBodyParameter("from_xpoint", positionX);
			MyLoger.i(LOG_TAG, "from_xpoint:"+positionX);
			//经度
			params.addBodyParameter("from_ypoint", positionY);
			MyLoger.i(LOG_TAG, "from_ypoint:"+positionY);
			//地址
			params.addBodyParameter("address", addressStr);
			MyLoger.i(LOG_TAG, "address:"+addressStr);
			//辐射范围
			if(!TextUtils.isEmpty(radiationAreaStr)){
			params.addBodyParameter("radiation_area", radiationAreaStr);
			MyLoger.i(LOG_TAG, "radiation_area:"+radiationAreaStr);
			}
			//公司图片
			if(picUploaded){
				params.addBodyParameter("company_pic", uploadedPicPath);
			}
			//联系人姓名
			params.addBodyParameter("contact_person", contactPersonStr);
			//联系人电话
			params.addBodyParameter("company_tel", companyTel);
			MyLoger.i(LOG_TAG, "company_tel:"+companyTel);
			//联系人备用电话
			if (!TextUtils.isEmpty(companyTelReserveStr)) {
				params.addBodyParameter("company_tel_reserve", companyTelReserveStr);
				MyLoger.i(LOG_TAG, "company_tel_reserve:"+companyTelReserveStr);
			}
			// The handle is kept so that onDestroy can cancel a request still in flight.
			requestHandle = requestClient.send(HttpMethod.POST, url, params, new AddLinesCallback(this));
		}// end if
	}
	//上传图片
	private void uploadPicture(){
		// A user id of "0" blocks the upload, because user_id is its only form parameter.
		if("0".equals(userSettings.getUserId())){
			Toast.makeText(this, "上传失败!请重新启动速配通再试", Toast.LENGTH_LONG).show();
		}else{
			// The dialog is dismissed in onUploadDone, which must therefore run after this
			// assignment.
			uploadDialog = ProgressDialog.show(AddLinesActivity.this, "正在上传文件...", "文件上传中,请稍后");
			UploadUtil uploadUtil = UploadUtil.getInstance();
			//设置监听器监听上传状态
			uploadUtil.setOnUploadProcessListener(this); 
			String requestURL = ApiConfig.UPLOAD_SPECIAL_URL;
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userSettings.getUserId());
			String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			uploadUtil.uploadFile( apkPath+"/"+picFileName+".jpg", "image", requestURL, params);
		}
	}
	
	@Override
	public void onUploadDone(int responseCode, String message) {
		// The dialog closes before parsing, so it also closes on a malformed response.
		uploadDialog.dismiss();
		MyLoger.i(LOG_TAG, "message"+message);
		try {
			JSONObject resultJson = new JSONObject(message);
			// Success is read from the JSON "status" field, not from responseCode. A parse error
			// sends the failure message.
			int status = resultJson.getInt("status");
			if(status==200){
				//返回图片的路径，在提交时需要作为参数
				picUploaded=true;
				uploadedPicPath = resultJson.getString("path");
				uploadHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
			}else{
				uploadHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			picUploaded=false;
			uploadHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
		}
	}

	/**
	 * Progress callbacks are accepted but not shown; the dialog only opens and closes.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// locationClient exists only when initLocation ran, which is add mode with a user id other
		// than "0".
		if (locationClient != null) {
			locationClient.stop();
		}
		if (requestHandle != null && !requestHandle.isCancelled()) {
			requestHandle.cancel();
		}
	}


}
