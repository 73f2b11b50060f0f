/*
 * Shows one car source's details and lets the user start an agreement with its publisher, phone
 * them, or open their credit page. onCreate builds the views and reads the current user's type and
 * id from UserSettings. loadCarDetail then takes car_source_id and user_id from the intent, POSTs
 * source_id, and keeps the handle in currentCall for onDestroy. bindCarInfo copies carInfo into
 * the views, picks the member badge and sets isInfoLoaded, which onClick checks before opening
 * SendAgreementActivity.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.domain.CarProInfo;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.MyLoger;
import com.google.gson.Gson;

public class CarsProfilesActivity extends Activity implements OnClickListener{
	protected static final int MODE_FIRST = 0x0;
	protected static final int MODE_SECOND  =0x1;
	private static final String TAG = "CarsProfilesActivity";
	private TextView carNumberText;
	private TextView goodCommentText;
	private TextView carNameText;
	private TextView releaseTimeText;
	private TextView needsText;
	private TextView startText;
	private TextView landText;
	private CircularImage userPhoto;
	private TextView makeButton;
	private ImageView memberBadge;
	private LinearLayout backLayout;
	private int userType;
	private TextView carriageText;
	private String sourceId;
	private String userId;
	private HttpHandler<String> currentCall;
	Gson gson;
	private HttpUtils httpHelper;
	CarProInfo carInfo;
	Handler handler = new CarsProfilesHandler(this);
	private Context context;
	/**
	 * A value of 400 blocks sending agreements; it is read once in initViews.
	 */
	private int identityType;
	private String myUserId;
	private Button refreshButton;
	ScrollView scrollView;
	LinearLayout noSignalLayout;
	ImageView loadingImage;
	TextView infoText;
	/**
	 * Set to true only at the end of a successful bindCarInfo pass. The refresh button does not
	 * reset it, so details loaded earlier keep the agreement button usable.
	 */
	private boolean isInfoLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//消除当前Activity的ActionBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置R.layout.activity_cars_profiles为当前Activity的内容布局
		setContentView(R.layout.activity_cars_profiles);
		//初始化当前Acitivity界面控件
		initViews();
		//加载车源详情
		loadCarDetail(); 
	}
	
	/**
	 * 初始化当前Acitivity界面控件
	 */
	private void initViews() {
		gson = new Gson();
		httpHelper = new HttpUtils();
		// Read once when the activity is created, so later changes to the stored settings are not
		// seen here.
		UserSettings settings = new UserSettings(this);
		identityType = settings.getUserType();
		myUserId = settings.getUserId();
		//获取当前Activity对象
		context = this;
		scrollView = (ScrollView) findViewById(R.id.scrol);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		//初始化加载显示的旋转动画
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		loadingImage.startAnimation(createRotateAnimation());
		//初始化车主头像控件
		userPhoto = (CircularImage) findViewById(R.id.user_photo);
		//初始化车主昵称控件
		carNameText =  (TextView) findViewById(R.id.tv_car_name);
		//初始化车源好评率控件
		goodCommentText = (TextView) findViewById(R.id.tv_good_comment);
		//初始化车源发布时间控件
		releaseTimeText = (TextView) findViewById(R.id.tv_release_time);
		//初始化车主类型徽章控件
		memberBadge = (ImageView) findViewById(R.id.iv_member);
		//初始化车源的号码控件
		carNumberText = (TextView) findViewById(R.id.tv_car_number);
		//初始化车需求控件
		needsText = (TextView) findViewById(R.id.tv_need);
		//初始化车源的出发地控件
		startText = (TextView) findViewById(R.id.tv_start);
		//初始化车源的目的地控件
		landText = (TextView) findViewById(R.id.tv_land);
		//初始化发起特约控件
		makeButton = (Button) findViewById(R.id.bt_make);
		//设置车主头像控件的默认图片
		userPhoto.setImageResource(R.drawable.my_empty_image);
		//初始化数据加载情景提示控件
		infoText = (TextView) findViewById(R.id.tv_info);
		//初始化当前Activity左上角控件
		backLayout = (LinearLayout)findViewById(R.id.ll_back);
		//关闭当前Activity
		backLayout.setOnClickListener(new CarsProfilesCloseListener(this));
		makeButton.setOnClickListener(this);
		carriageText = (TextView) findViewById(R.id.tv_carriage);
		//为车源的好评率控件设置监听器
		goodCommentText.setOnClickListener(this);
		//初始化打电话控件
		TextView call = (TextView) findViewById(R.id.btn_call);
		//为打电话控件监听器
		call.setOnClickListener(this);
	}
	
	/**
	 * 加载车源详情
	 */
	private void loadCarDetail() {
		RequestParams paramsMate = new RequestParams();  
		// The intent is read again on every call, so the refresh button resends the same source
		// id.
		Intent intent = getIntent();
		//接收车源id，用来发起网络请求
		sourceId = intent.getStringExtra("car_source_id");
		//接收车源发布者的user_id
		userId = intent.getStringExtra("user_id");
		//将车源id写入参数
        paramsMate.addBodyParameter("source_id",sourceId);
        MyLoger.i(TAG, "id:"+sourceId);
		String url = ApiConfig.AGREEMENT_SOURCE_CAR_URL;
		// Each call overwrites currentCall, so onDestroy cancels only the latest request.
		currentCall = httpHelper.send(HttpRequest.HttpMethod.POST, url, paramsMate, new CarProfileCallback(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出Activity前取消未完成的网络请求
		if(!(currentCall==null) && !currentCall.isCancelled()){
			MyLoger.i(TAG, "取消网络请求");
			currentCall.cancel();
		}
	}

	/**
	 * 将车源详情显示到当前Activity的控件上
	 */
	final void bindCarInfo(){
		//设置车源的号码
		carNumberText.setText(carInfo.data.car_num);
		//设置车源的好评率
		goodCommentText.setText(carInfo.data.praise+"好评率");
		// Requires carInfo and carInfo.data to be set before this method runs; every view update
		// below reads them.
		MyLoger.i(TAG, "好评"+carInfo.data.praise);
		MyLoger.i(TAG, "剩余时间"+carInfo.data.end_time);
		//设置车源的名称
		carNameText.setText("车主 : "+carInfo.data.user_true_name);
		//设置车源的发布时间
		releaseTimeText.setText(carInfo.data.create_time);
		//设置车需求
		needsText.setText(carInfo.data.needs);
		//设置车源的出发地
		startText.setText(carInfo.data.from_address);
		//设置车源的目的地
		landText.setText(carInfo.data.to_city_name);
		
		// The literal 电议 is shown as is, and any other value gets the 元 suffix, e.g. "300" becomes
		// "300元".
		if("电议".equals(carInfo.data.carriage)){
			carriageText.setText(carInfo.data.carriage);
		}else{
			carriageText.setText(carInfo.data.carriage+"元");
		}
		//装载车源发布者的头像
		BitmapUtils imageLoader = new BitmapUtils(this);
		// A new BitmapUtils is created on each bind and loads the photo URL into the round avatar,
		// replacing the default image set in initViews.
		imageLoader.display(userPhoto, carInfo.data.user_photo);
		//标记数据已经成功加载
		isInfoLoaded = true;
		//获取车源发布者的用户类型
		String type = carInfo.data.is_perfect;
		// is_perfect must be numeric text, or parseInt throws. Values 1, 2 and 4 show the regular
		// badge, 3 the certified badge and 5 the VIP badge; any other number leaves the badge
		// unchanged.
		userType = Integer.parseInt(type);
		//根据车源发布者的用户类型设置用户徽章图标
		switch(userType){
		case 1:
			//普通会员
			memberBadge.setBackgroundResource(R.drawable.regular_members);
			break;
		case 2:
			//普通会员
			memberBadge.setBackgroundResource(R.drawable.regular_members);
			break;
		case 3:
			//实名认证会员
			memberBadge.setBackgroundResource(R.drawable.certified_members);
			break;
		case 4:
			//普通会员
			memberBadge.setBackgroundResource(R.drawable.regular_members);
			break;
		case 5:
			//vip会员
			memberBadge.setBackgroundResource(R.drawable.vip_members);
			break;
		
		}
	}

	/**
	 * 当前Activity中控件的触发事件
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Hides the no-signal layout, shows and restarts the spinner, and reloads the details.
		case R.id.btn_refresh:
			noSignalLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			loadCarDetail(); 
			break;
		case R.id.bt_make:
			// The checks run in order: the details must be loaded, the current user must not have
			// type 400, and the publisher must not be the current user. Only then is the bundle
			// built.
			if(isInfoLoaded){
				if(identityType ==400){
					//如果当前用户角色类别是配套商
					AlertDialog.Builder dialog = new AlertDialog.Builder(context); 
					dialog.setTitle("提示");
					dialog.setMessage("您是配套商，不能发起协议!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
				}else if(myUserId.equals(userId)){
					//如果车源发布者的用户id和当前登录用户的id相同
					//属于同一人，不能互相发去协议
					AlertDialog.Builder dialog = new AlertDialog.Builder(context); 
					dialog.setTitle("提示");
					dialog.setMessage("不能向自己发起协议!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
				}else{
					//如果车源发布者不是自己
					Bundle bundle = new Bundle();
					// user_name carries user_true_name while driver_really_name carries user_name,
					// and user_type is passed as the parsed int rather than the raw string.
					bundle.putString("flag", "car");
					bundle.putString("source_id", sourceId);
					bundle.putString("opponent_photo", carInfo.data.user_photo);
					bundle.putString("to_city_name", carInfo.data.to_city_name);
					bundle.putString("from_address", carInfo.data.from_address);
					bundle.putString("from_city_name", carInfo.data.from_city_name);
					bundle.putString("user_name", carInfo.data.user_true_name);
					bundle.putString("driver_really_name", carInfo.data.user_name);
					bundle.putString("remarks", carInfo.data.remarks);
					bundle.putString("user_id",userId);
					bundle.putInt("user_type",userType);
					bundle.putString("carriage",carInfo.data.carriage);
					bundle.putString("phone", carInfo.data.user_phone);
					Intent intent = new Intent(this, SendAgreementActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}else{
				// Shown whenever bindCarInfo has not completed, e.g. while the first request is
				// still pending.
				Toast.makeText(this, "信息获取失败,无法发起协议", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_good_comment:
			openCreditDetail();
			break;
		case R.id.btn_call:
			showCallDialog();
			break;
		}
	}
	
	/**
	 * 显示拨号对话
	 */
	public void showCallDialog() {
		//使用这个Builder构造一个对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		//初始化对话框标题
		dialog.setTitle("提示");
		//初始化对话框要显示的提示内容
		dialog.setMessage("确定拨打电话?");
		//初始化对话框左边的按钮，当按下按钮时，就会调用后面的方法了
		dialog.setPositiveButton("确定", new CallDriverListener(this));
		//与setPositiveButton相对应
		dialog.setNegativeButton("取消", null);
		// The confirm button hands the action to CallDriverListener, which is created with this
		// activity; the cancel button has no listener, so it only closes the dialog.
		dialog.show();
	}
	
	/**
	 * 查看车源发布者的信用详情
	 */
	public void openCreditDetail() {
		// Uses the publisher id from the intent, so this works even before the details have
		// loaded.
		Intent intent = new Intent(this,CreditDetailActivity.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}
	
	/**创建旋转动画 .
	 */
	public RotateAnimation createRotateAnimation(){
	  // Pivots at the view's centre and makes one full turn every 1000 ms, repeating effectively
	  // without end.
	  RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	  rotateAnimation.setDuration(1000);//设置动画持续时间 
	  rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
	  return rotateAnimation; 
	}

}
