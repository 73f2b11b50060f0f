/*
 * Shows one tender fetched from the server and offers actions on it. onCreate reads the tender id,
 * bidder number and the is_My/is_History flags from the intent, builds the views with a spinning
 * loader, and posts the tender id to the tender-info endpoint. showDetail turns a JSON reply into
 * detailInfo, then either fills the views or shows the no-signal layout. The phone, image and bid
 * click handlers read detailInfo and do nothing until a parse has succeeded. The two flags decide
 * whether the bid button is hidden, opens the bidder list, or starts a bid.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.BidDetailInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;


public class BidDetailActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "BidDetailActivity";
	
	/**
	 * Both come from the intent; bidderNumber is only passed on to WatchBidderActivity.
	 */
	private String tenderId,bidderNumber;
	/**
	 * Holds the latest request so onDestroy can cancel it; each retry replaces it.
	 */
	private HttpHandler<String> request;
	private HttpUtils httpHelper;
	private Context context;
	private Gson gson;
	LinearLayout noSignalLayout;
	ScrollView scrollView;
	ImageView loadingImage;
	private BitmapUtils imageLoader;
	private TextView projectNameText;
	private TextView companyNameText;
	private TextView tenderCityText;
	private TextView tenderFormatText;
	private TextView tenderDemandText;
	private TextView paymentMethodText;
	private TextView endTimeText;
	private ImageView tenderImage;
	private TextView remarksText;
	BidDetailInfo detailInfo;
	private TextView userTrueNameText;
	private TextView userPhoneText;
	private ImageView userPhoto;
	private boolean isMy;//是否是我的招标
	private boolean isHistory;//是否是历史招标
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bid_detail);
		context = this;
		httpHelper = new HttpUtils();
		imageLoader = new BitmapUtils(context);
		gson = new Gson();
		Intent intent = getIntent();
		tenderId = intent.getStringExtra("tender_id");
		bidderNumber = intent.getStringExtra("bidder_number");
		isMy = intent.getBooleanExtra("is_My", false);
		isHistory = intent.getBooleanExtra("is_History", false);
		MyLoger.i(TAG, "tender_id:"+tenderId+"bidder_number:"+bidderNumber);
		// initViews must run after the flags are read, because it uses isMy and isHistory to set
		// up the bid button.
		initViews();
		loadBidDetail(tenderId);
	}

	public void initViews(){
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		scrollView = (ScrollView) findViewById(R.id.scrol);
		Button retryButton =(Button) findViewById(R.id.btn_refresh);
		LinearLayout back =(LinearLayout) findViewById(R.id.ll_back);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		RotateAnimation loadingAnimation = createRotateAnimation();
		loadingImage.startAnimation(loadingAnimation);
		retryButton.setOnClickListener(this);
		back.setOnClickListener(this);
		projectNameText = (TextView) findViewById(R.id.tv_project_name);
		companyNameText = (TextView) findViewById(R.id.tv_company_name);
		tenderCityText = (TextView) findViewById(R.id.tv_tender_city);
		tenderFormatText = (TextView) findViewById(R.id.tv_tender_format);
		tenderDemandText = (TextView) findViewById(R.id.tv_tender_demand);
		paymentMethodText = (TextView) findViewById(R.id.tv_payment_method);
		endTimeText = (TextView) findViewById(R.id.tv_end_time);
		remarksText = (TextView) findViewById(R.id.tv_remarks);
		tenderImage = (ImageView) findViewById(R.id.iv_tender_image);
		Button bidButton = (Button) findViewById(R.id.btn_bid);
		userTrueNameText = (TextView) findViewById(R.id.tv_user_true_name);
		userPhoneText = (TextView) findViewById(R.id.tv_user_phone);
		userPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		//根据条件判断按钮是否显示
		if(isMy){
			if(isHistory){
				bidButton.setVisibility(View.VISIBLE);
				bidButton.setText("查看投标人");
			} else {
				bidButton.setVisibility(View.GONE);
			}
		} else {
			bidButton.setVisibility(View.VISIBLE);
		}
		bidButton.setOnClickListener(this);
		tenderImage.setOnClickListener(this);
		userPhoneText.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request that is still pending when the screen closes.
		if(request != null && !request.isCancelled()){
			request.cancel();
		}
	}

	private void loadBidDetail(String tenderId){
		RequestParams params = new RequestParams();
		params.addBodyParameter("tender_id", tenderId);
		// The callback object receives this activity.
		request = httpHelper.send(HttpMethod.POST, ApiConfig.TENDER_INFO_URL, params, new BidDetailResponseCallback(this));
	}
	
	public void showDetail(String jsonData){
		try {
			// A parse exception, or a null result, leads to the no-signal layout.
			detailInfo = gson.fromJson(jsonData, BidDetailInfo.class);
		} catch (JsonParseException e) {
			detailInfo = null;
		}
		// Stops the spinner and swaps the content for the retry layout.
		if(detailInfo == null){
			loadingImage.clearAnimation();
			loadingImage.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
			return;
		}
		MyLoger.i(TAG, detailInfo.toString());
		// The views are filled only when status is "200"; any other status leaves them as they
		// were.
		if("200".equals(detailInfo.status)){
			projectNameText.setText(detailInfo.data.project_name);
			companyNameText.setText(detailInfo.data.company_name);
			tenderCityText.setText(detailInfo.data.tender_city);
			tenderFormatText.setText(detailInfo.data.tender_format);
			// With company_money 50 and company_user 10, the text reads "注册资金50万,人员配备10人".
			tenderDemandText.setText("注册资金"+detailInfo.data.company_money+"万,"+"人员配备"+detailInfo.data.company_user+"人");
			paymentMethodText.setText(detailInfo.data.payment_method);
			endTimeText.setText(detailInfo.data.end_time);
			remarksText.setText(detailInfo.data.remarks);
			imageLoader.display(tenderImage, detailInfo.data.tender_image);
			imageLoader.display(userPhoto, detailInfo.data.user_photo);
			userTrueNameText.setText(detailInfo.data.user_true_name);
			userPhoneText.setText(detailInfo.data.user_phone);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		// Hides the error, restarts the spinner and sends the request again.
		case R.id.btn_refresh:
			noSignalLayout.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			RotateAnimation loadingAnimation = createRotateAnimation();
			loadingImage.startAnimation(loadingAnimation);
			loadBidDetail(tenderId);
			break;
		case R.id.tv_user_phone://拨打招标人电话
			// Without parsed data there is no name to show, so the tap is ignored.
			if(detailInfo == null || detailInfo.data == null) break;
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("拨打电话");
					builder.setCancelable(false);
					builder.setMessage("确认给"+detailInfo.data.user_true_name+"拨打电话么?");
					builder.setPositiveButton("确认", 
							new BidDetailCallListener(BidDetailActivity.this));
					builder.setNegativeButton("取消", null);
					builder.show();
			break;
		case R.id.iv_tender_image:
			if(detailInfo == null || detailInfo.data == null) break;
			showImageDialog(detailInfo.data.tender_image);
			break;
		case R.id.btn_bid:
			if(detailInfo == null || detailInfo.data == null) break;
			// On historical tenders the button opens the bidder list. Otherwise only a user type
			// of 300 may open the bid form, and this screen closes after it opens.
			if(isHistory){
				//查看投标人列表
				Intent intent = new Intent(context, WatchBidderActivity.class);
				intent.putExtra("tender_id", tenderId);
				intent.putExtra("project_name", detailInfo.data.project_name);
				intent.putExtra("bidder_number", bidderNumber);
				startActivity(intent);
			} else {
				UserSettings settings = new UserSettings(this);
				if(settings.getUserType() == 300){
					Intent intent = new Intent(context, AddBiddingActivity.class);
					intent.putExtra("tender_id", tenderId);
					intent.putExtra("project_name", detailInfo.data.project_name);
					intent.putExtra("company_name", detailInfo.data.company_name);
					intent.putExtra("user_id", detailInfo.data.user_id);
					MyLoger.i(TAG, "user_id:"+detailInfo.data.user_id);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(context, "只有物流公司才能投标", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	public RotateAnimation createRotateAnimation(){
		// Spins a full turn around the view's center. Each turn takes 1000 ms and repeats
		// Integer.MAX_VALUE times, about 2.1 billion seconds, which amounts to a continuous spin.
		RotateAnimation animation = new RotateAnimation(
				0, 
				360f, 
				Animation.RELATIVE_TO_SELF, 
				0.5f, 
				Animation.RELATIVE_TO_SELF, 
				0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}
	/**
	 * 显示图片详情
	 * @param imagePath
	 */
	private void showImageDialog(String imagePath) {
		// Shows a full-screen dialog whose single image fills it; the click listener receives the
		// dialog so a tap on the image can act on it.
		Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
		ImageView imageView = new ImageView(this);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageLoader.display(imageView, imagePath);
		dialog.setContentView(imageView);
		dialog.show();
		imageView.setOnClickListener(new BidDetailDismissListener(this, dialog));
	}
}
