/*
 * Shows one goods listing, fetched by the source id passed in the intent, and lets an eligible
 * user go on to propose an agreement for it. onCreate reads the current user's type and id, then
 * initViews finds the views and fires requestGoodsInfo, whose reply goes to GoodsProfilesCallback.
 * bindData copies goodsInfo into the views and sets dataLoaded, which gates the agreement button.
 * A refresh button repeats the request with the spinner shown again, and other buttons open the
 * owner's credit details or a call dialog.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.domain.GoodProInfo;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * 货源详情
 */
public class GoodsProfilesActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "GoodsProfilesActivity";
	GoodProInfo goodsInfo;
	private TextView goodsName;// 货源名称
	private TextView praiseView;// 好评率
	private TextView timeLeft;// 刷新剩余时间
	private TextView releaseTime;// 发布的时间
	private CircularImage userPhoto;// 货主头像
	private ImageView memberBadge;// 会员类型标识
	private TextView carName;// 货主名称
	private TextView needsView;// 货的需要
	private TextView carriageView;// 货的运费
	private TextView startAddress;// 装货地点
	private TextView landAddress;// 卸货地点
	private Button makeButton;// 发起洽谈
	private HttpUtils httpClient;
	com.google.gson.Gson gson;
	private String goodSourceId;// 货源id
	/**
	 * Set only in bindData; until then the agreement button shows a toast instead of opening the
	 * next screen.
	 */
	private boolean dataLoaded = false;// 是否请求到信息
	private HttpHandler<String> pendingRequest;
	private String currentUserId;// 用户id
	/**
	 * Owner of the listing, taken from the intent, and compared with currentUserId to block
	 * proposing to oneself.
	 */
	private String userId;// 货主的id
	protected static final int STATE_IDLE = 0;
	protected static final int STATE_ERROR = 1;
	private LinearLayout backLayout;
	private int userType;
	private int memberType;
	private Button refreshButton;
	private Context context;
	ScrollView scrollView;
	TextView infoView;
	LinearLayout noSignalLayout;
	ImageView loadingImage;
	
	/**
	 * GoodsProfilesHandler is given this activity when the instance is constructed.
	 */
	Handler handler=new GoodsProfilesHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_profiles);

		// 获取用户身份
		UserSettings userSession = new UserSettings(this);
		// Read before initViews, which fires the request; userType is checked later in onClick
		// before an agreement can start.
		userType = userSession.getUserType();
		// 获取用户的id
		currentUserId = userSession.getUserId();
		context = this;
		initViews();
	}

	// 初始化控件
	private void initViews() {

		// 找到控件对应的ID
		userPhoto = (CircularImage) findViewById(R.id.user_photo);
		carName = (TextView) findViewById(R.id.tv_car_name);// 货主的姓名

		praiseView = (TextView) findViewById(R.id.tv_good_comment);
		praiseView.setOnClickListener(this);
		releaseTime = (TextView) findViewById(R.id.tv_release_time);
		timeLeft = (TextView) findViewById(R.id.tv_time_left);
		memberBadge = (ImageView) findViewById(R.id.iv_member);
		goodsName = (TextView) findViewById(R.id.tv_goods_name);
		needsView = (TextView) findViewById(R.id.tv_need);
		// 发货地点
		startAddress = (TextView) findViewById(R.id.tv_start);
		// 目的地
		landAddress = (TextView) findViewById(R.id.tv_land);
		// 发起洽谈
		makeButton = (Button) findViewById(R.id.bt_make);
		// 返回
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		// 运费
		carriageView = (TextView) findViewById(R.id.tv_carriage);
		userPhoto.setImageResource(R.drawable.my_empty_image);

		infoView = (TextView) findViewById(R.id.tv_info);
		// 返回事件
		backLayout.setOnClickListener(new FinishClickListener(this));
		// 网络请求
		requestGoodsInfo();
		// 设置点击事件
		makeButton.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrol);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);

		// 没有网络时候
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		// The spinner starts at once; the refresh click builds a fresh animation and starts it
		// again.
		loadingImage.startAnimation(createRotateAnimation());
		TextView tvCall = (TextView) findViewById(R.id.btn_call);
		tvCall.setOnClickListener(this);
	}

	public RotateAnimation createRotateAnimation() {
		// Pivots at the view's centre (0.5 of its width and height) and turns once per 1000 ms. A
		// repeat count of Integer.MAX_VALUE keeps it turning for as long as it stays attached.
		RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Integer.MAX_VALUE);
		return ra;
	}

	// 网络请求//获得详细货源信息
	private void requestGoodsInfo() {
		// Gson and HttpUtils are rebuilt on every call, so each refresh uses new instances.
		gson = new com.google.gson.Gson();
		httpClient = new HttpUtils();

		RequestParams params = new RequestParams();
		Intent intent = getIntent();
		goodSourceId = intent.getStringExtra("goods_source_id");
		userId = intent.getStringExtra("user_id");
		params.addBodyParameter("source_id", goodSourceId);
		MyLoger.i(TAG, "goodSourceId:" + goodSourceId);
		String url = ApiConfig.AGREEMENT_SOURCE_GOODS_URL;
		// pendingRequest is replaced on each call, so onDestroy can only cancel the latest
		// request.
		pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST, url,
				params, new GoodsProfilesCallback(this));
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()){
			MyLoger.i(TAG, "取消网络请求");
			pendingRequest.cancel();
		}
	}

	// 网络请求完成刷新转台
	final void bindData() {
		// 货源的名称
		goodsName.setText(goodsInfo.data.goods_name);
		// 好评率
		praiseView.setText(goodsInfo.data.praise + "好评率");
		// 刷新时间
		timeLeft.setText(goodsInfo.data.end_time);
		releaseTime.setText(goodsInfo.data.create_time);
		carName.setText("货主 : " + goodsInfo.data.user_true_name);
		// 信息需求
		needsView.setText(goodsInfo.data.needs);
		// 装货地点
		startAddress.setText(goodsInfo.data.from_address);
		// 目的地
		landAddress.setText(goodsInfo.data.to_city_name);

		// The literal "电议" is shown as it is; any other carriage value gets "元" appended, so "500"
		// is shown as "500元".
		if ("电议".equals(goodsInfo.data.carriage)) {

			carriageView.setText(goodsInfo.data.carriage);
		} else {
			carriageView.setText(goodsInfo.data.carriage + "元");
		}
		// 加载网络图片
		BitmapUtils imageLoader = new BitmapUtils(this);
		imageLoader.display(userPhoto, goodsInfo.data.user_photo);
		// The flag is set before is_perfect is parsed, so a non-numeric value throws
		// NumberFormatException after dataLoaded is already true, and no badge is set.
		dataLoaded = true;
		memberType = Integer.parseInt(goodsInfo.data.is_perfect);
		// Values 1, 2 and 4 share the regular badge, 3 gets the certified one and 5 the VIP one;
		// any other value leaves the badge as it was. memberType is also passed on as user_type.
		switch (memberType) {
		case 1:
		case 2:
		case 4:
			memberBadge.setBackgroundResource(R.drawable.regular_members);
			break;
		case 3:
			memberBadge.setBackgroundResource(R.drawable.certified_members);
			break;
		case 5:
			memberBadge.setBackgroundResource(R.drawable.vip_members);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Hides the no-signal panel, shows the spinner again and repeats the same request.
			noSignalLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			requestGoodsInfo();
			break;
		case R.id.bt_make:
			// Guards run in order: data loaded, userType 200, userType 400, then proposing to
			// oneself. Each refusal shows a dialog and returns.
			if (dataLoaded) {
				// 判断是否是货主--Android
				if (userType == 200) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					dialog.setMessage("您是货主，不能向货源发起协议!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
					return;
				}
				if (userType == 400) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					dialog.setMessage("您是配套商，不能发起协议!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
					return;
				}
				if (currentUserId.equals(userId)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(context);
					dialog.setTitle("提示");
					dialog.setMessage("不能向自己发起协议!");
					dialog.setPositiveButton("确定", null);
					dialog.show();
					return;
				}
				// Passes the listing's details to SendAgreementActivity. The owner's phone goes
				// under both "user_phone" and "phone", and "flag" is set to "goods".
				Bundle b = new Bundle();
				b.putString("user_name", goodsInfo.data.user_true_name);
				b.putString("user_phone", goodsInfo.data.user_phone);
				b.putString("needs", goodsInfo.data.needs);
				b.putString("to_city_name", goodsInfo.data.to_city_name);
				b.putString("from_city_name", goodsInfo.data.from_city_name);
				b.putString("opponent_photo", goodsInfo.data.user_photo);
				b.putString("from_address", goodsInfo.data.from_address);
				b.putString("to_address", goodsInfo.data.to_address);
				b.putString("flag", "goods");
				b.putString("goods_name", goodsInfo.data.goods_name);
				b.putString("source_id", goodSourceId);
				b.putString("user_id", userId);
				b.putInt("user_type", memberType);
				b.putString("carriage", goodsInfo.data.carriage);
				b.putString("phone", goodsInfo.data.user_phone);
				Intent intent = new Intent(this,
						SendAgreementActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				Toast.makeText(this, "信息获取失败,无法发起协议", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_good_comment:
			openCreditDetail();
			break;
		case R.id.btn_call:
			// This is the last case, so running off its end without a break leaves the switch.
			callPhone();
		}
	}

	// 查看货主信用详情
	public void openCreditDetail() {
		Intent intent = new Intent(this, CreditDetailActivity.class);
		// Passes the listing owner's id, not the current user's, so the credit screen shows the
		// owner's record.
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}

	public void callPhone() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("提示");
		dialog.setMessage("确定拨打电话?");

		// Confirming runs CallPhoneClickListener; cancelling has no listener and only closes the
		// dialog.
		dialog.setPositiveButton("确定", new CallPhoneClickListener(this));
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}

}
