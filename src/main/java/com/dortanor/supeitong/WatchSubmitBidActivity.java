/*
 * Shows one submitted bid, fetched by its id from the server, and lets the viewer act on it.
 * onCreate reads the bid id and the viewer flags from the Intent, then builds the views in
 * initViews, then posts the request in loadSubmitBid. The reply goes to showSubmitBid, which
 * parses it and stores its data in bidInfo. The click handlers later read bidInfo to open the
 * tender detail, enlarge an image, call the bidder or confirm the bid. The same flags decide the
 * title colour, whether the project name opens the tender detail, and what the ok button shows and
 * does.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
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
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortanor.supeitong.domain.WatchSubmitBidInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SystemUtils;
import com.google.gson.Gson;

public class WatchSubmitBidActivity extends Activity implements
		OnClickListener {
	HttpUtils httpClient;
	Context context;
	private TextView projectNameText;
	private TextView companyNameText, tenderCompanyText, userNameText,
			userPhoneText, contentText;
	protected static final String TAG = "WatchSubmitBidActivity";
	/**
	 * Data part of the last parsed reply. The click handlers read it for the tender id, the
	 * contact name and the four image URLs.
	 */
	WatchSubmitBidInfo.SubmitBidInfo bidInfo;
	private ImageView userPhoto, priceList1Image, priceList2Image,
			administrativeImage, warehouseImage;
	private BitmapUtils imageLoader;
	private Gson gson;
	// 旋转进度条
	/** 加载状态 */
	ImageView loadingImage;
	// 无网络layout
	LinearLayout noSignalLayout;
	// scrollView
	ScrollView scrollView;
	/**
	 * Bound to the thread that creates the activity, which is the main thread.
	 */
	Handler handler = new Handler();

	/** 竞标单ID */
	String bidId;
	/** 竞标是否结束 */
	private String isOver;
	/** 是否是我的竞标(默认:false) */
	private boolean isMyBid;
	/** 是否为历史投标 */
	private boolean isHistory;
	/** 是否提交了标书 */
	private boolean isSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_submit_bid);
		context = this;
		httpClient = new HttpUtils();
		imageLoader = new BitmapUtils(context);
		gson = new Gson();
		Intent intent = getIntent();
		/** 获取竞标单ID */
		bidId = intent.getStringExtra("bid_id");
		// Compared only with "1" in initViews, so a missing extra (null) counts as not over.
		isOver = intent.getStringExtra("is_over");
		isMyBid = intent.getBooleanExtra("is_My", false);
		isHistory = intent.getBooleanExtra("is_History", false);
		isSubmit = intent.getBooleanExtra("is_Submit", false);
		// The flags above must be read first, because initViews uses them to pick colours and the
		// ok button's state.
		initViews();
		MyLoger.i(TAG, "bid_id:" + bidId);
		loadSubmitBid(bidId);
	}

	/**
	 * The same request serves the first load and the refresh button, and always sends the id kept
	 * in bidId. type is "my" when viewing one's own bid and "user" otherwise.
	 */
	private void loadSubmitBid(String bidId2) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bid_id", bidId2);
		if (isMyBid) {
			params.addBodyParameter("type", "my");
		} else {
			params.addBodyParameter("type", "user");
		}
		// The callback holds this activity; the reply arrives after onCreate has returned.
		httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.USER_TENDER_INFO_URL, params,
				new SubmitBidLoadCallback(this));
	}

	public void showSubmitBid(String result) {
		WatchSubmitBidInfo info = gson.fromJson(result, WatchSubmitBidInfo.class);
		MyLoger.i(TAG, info.toString());
		// bidInfo is replaced before the status check, so after a non-200 reply it holds whatever
		// data that reply carried.
		bidInfo = info.data;
		// Views are filled only when status is exactly the string "200". Any other reply hides
		// them behind the no-signal view, so no click handler reads a bidInfo without data.
		if ("200".equals(info.status)) {
			imageLoader.display(userPhoto, bidInfo.user_photo);
			companyNameText.setText(bidInfo.company_name);
			userNameText.setText(bidInfo.user_true_name);
			userPhoneText.setText(bidInfo.user_phone);
			tenderCompanyText.setText("招标公司:" + bidInfo.tender_company_name);
			projectNameText.setText("招标项目:" + bidInfo.project_name);
			contentText.setText(bidInfo.content);
			imageLoader.display(priceList1Image, bidInfo.price_list1);
			imageLoader.display(priceList2Image, bidInfo.price_list2);
			imageLoader.display(administrativeImage, bidInfo.administrative);
			imageLoader.display(warehouseImage, bidInfo.warehouse);
		} else {
			scrollView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		/** 加载状态 */
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		// The spinner starts as soon as the views exist, before the request is sent.
		loadingImage.startAnimation(createRotateAnimation());
		Button refreshButton = (Button) findViewById(R.id.btn_refresh);
		// 无网络layout
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);

		userPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		companyNameText = (TextView) findViewById(R.id.tv_company_name); // 公司名称
		userNameText = (TextView) findViewById(R.id.tv_user_true_name); // 联系人
		userPhoneText = (TextView) findViewById(R.id.tv_user_phone); // 联系电话
		scrollView = (ScrollView) findViewById(R.id.scrol);
		projectNameText = (TextView) findViewById(R.id.tv_project_name);
		// head_color only when a bid was submitted and this is not history; the other three cases
		// use normal_color. This matches onClick, where the project name opens the tender detail
		// only when isSubmit is true.
		if (isSubmit) {
			if (isHistory) {
				projectNameText.setTextColor(getResources().getColorStateList(
						R.color.normal_color));
			} else {
				projectNameText.setTextColor(getResources().getColorStateList(
						R.color.head_color));
			}
		} else {
			projectNameText.setTextColor(getResources().getColorStateList(
					R.color.normal_color));
		}

		tenderCompanyText = (TextView) findViewById(R.id.tv_tender_company_name); // 招标公司
		contentText = (TextView) findViewById(R.id.tv_content);

		priceList1Image = (ImageView) findViewById(R.id.iv_price_list1);
		priceList2Image = (ImageView) findViewById(R.id.iv_price_list2);
		administrativeImage = (ImageView) findViewById(R.id.iv_administrative);
		warehouseImage = (ImageView) findViewById(R.id.iv_warehouse);

		Button okButton = (Button) findViewById(R.id.btn_ok);
		// Ok button cases: own bid in history shows "查看招标方"; own bid not in history hides it;
		// another user's bid shows it only when isOver is "1".
		if (isMyBid) {

			if (isHistory) {
				okButton.setVisibility(View.VISIBLE);
				okButton.setText("查看招标方");
			} else {
				okButton.setVisibility(View.GONE);
			}
		} else {
			if ("1".equals(isOver)) {
				okButton.setVisibility(View.VISIBLE);
			} else {
				okButton.setVisibility(View.GONE);
			}
		}

		// Listeners are attached even when the button is GONE; a hidden view gets no clicks.
		okButton.setOnClickListener(this);
		priceList1Image.setOnClickListener(this);
		priceList2Image.setOnClickListener(this);
		administrativeImage.setOnClickListener(this);
		warehouseImage.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		projectNameText.setOnClickListener(this);
		userPhoneText.setOnClickListener(this);
	}

	public RotateAnimation createRotateAnimation() {

		// Pivots of 0.5 relative to self turn the image about its own centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		// With Integer.MAX_VALUE repeats at 1000 ms per turn, the spin runs until the animation is
		// cleared or the view goes away.
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Refresh hides the no-signal view, restarts the spinner on a new animation, and sends
			// the same request again.
			noSignalLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			loadSubmitBid(bidId);

			break;
		// 拨打电话
		case R.id.tv_user_phone:
			AlertDialog.Builder callDialog = new AlertDialog.Builder(context);
			callDialog.setTitle("拨打电话");
			callDialog.setCancelable(false);
			// The name comes from the loaded bid; BidderCallDialogListener gets this activity once
			// the user confirms.
			callDialog.setMessage("确认给" + bidInfo.user_true_name + "拨打电话么?");
			callDialog.setPositiveButton("确认",
					new BidderCallDialogListener(this));
			callDialog.setNegativeButton("取消", null);
			callDialog.show();
			break;
		// 查看招标
		case R.id.tv_project_name:
			// When no bid was submitted, the click on the project name does nothing.
			if (isSubmit) {
				Intent intent2 = new Intent(context, BidDetailActivity.class);
				intent2.putExtra("is_My", isMyBid);
				intent2.putExtra("tender_id", bidInfo.tender_id);
				startActivity(intent2);
			}
			break;

		case R.id.iv_price_list1:
			// Each image view enlarges the URL field it was filled from in showSubmitBid.
			SystemUtils.showBigPic(context, bidInfo.price_list1);
			break;
		case R.id.iv_price_list2:
			SystemUtils.showBigPic(context, bidInfo.price_list2);
			break;
		case R.id.iv_administrative:
			SystemUtils.showBigPic(context, bidInfo.administrative);
			break;
		case R.id.iv_warehouse:
			SystemUtils.showBigPic(context, bidInfo.warehouse);
			break;
		// Own bid in history opens the tender detail, and own bid not in history does nothing.
		// Anyone else's bid asks for confirmation before SubmitBidConfirmListener accepts it.
		case R.id.btn_ok:
			if (isMyBid) {

				if (isHistory) {
					Intent intent = new Intent(context, BidDetailActivity.class);
					intent.putExtra("tender_id", bidInfo.tender_id);
					intent.putExtra("is_My", isMyBid);
					startActivity(intent);
				}
			} else {
				// 中标逻辑
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示:");
				builder.setMessage("确定同意对方中标?");
				builder.setPositiveButton("确定", new SubmitBidConfirmListener(this));
				builder.setNegativeButton("取消", null);
				builder.show();
			}
			break;
		}

	}

}
