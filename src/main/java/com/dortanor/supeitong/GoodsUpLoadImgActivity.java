/*
 * Shows the pictures for one launch, picked by the launch_id extra, and lets the user confirm it.
 * onCreate calls initViews, which calls loadData; loadData hides the content area, starts the
 * loading dialog and posts launch_id to the launch image lookup endpoint, and LaunchImageCallback
 * handles the reply. The confirm button posts the same launch_id to the agreement confirm
 * endpoint. Only that request's handle is kept, so onDestroy can cancel it. Tapping either picture
 * opens the URL in imageUrlOne or imageUrlTwo in a full-screen dialog.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.dortanor.supeitong.domain.UserCarsRegInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.utils.MyLoger;
import com.google.gson.Gson;


/**
 * 上传货主货物图片
 */
public class GoodsUpLoadImgActivity extends Activity implements
		OnClickListener {
	protected static final String TAG = "GoodsUpLoadImgActivity";
	public static final int REQUEST_ONE = 6;
	public static final int REQUEST_TWO = 7;
	private static final int REQUEST_THREE = 8;
	private static final int REQUEST_FOUR = 9;
	/** 异步Http请求对象 */
	private HttpUtils requestSender;
	/** 标记 */
	int flag = 1;
	private String launchId;
	private UserCarsRegInfo carRegInfo;
	LoadFast loadingDialog;
	TextView textOne, textTwo, confirmText, addressText,addressTitleText;
	ImageView imageOne,imageTwo;
	/**
	 * The URLs are handed to showImageDialog by the two picture taps and stay null until assigned.
	 */
	String extraOne,extraTwo,imageUrlOne,imageUrlTwo;
	LinearLayout contentLayout;
	Button okButton;
	private Bundle extras;
	BitmapUtils imageLoader;
	Gson gson;
	/**
	 * Handle of the latest confirm request, kept so onDestroy can cancel it while it is still
	 * running.
	 */
	private HttpHandler<String> pendingRequest;
	Handler  handler = new UploadResultHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods_upload_img);
		initViews(savedInstanceState);
	}

	/**
	 * 当焦点发生改变
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 初始化布局
	 */
	public void initViews(Bundle savedInstanceState) {
		loadingDialog = new LoadFast(this);
		imageLoader = new BitmapUtils(this);
		gson = new Gson();
		// The launching intent must carry extras holding launch_id; with no extras getExtras
		// returns null and the next line throws.
		extras = getIntent().getExtras();
		launchId = extras.getString("launch_id");
		MyLoger.i(TAG, launchId);
		MyLoger.e(TAG, "flag:" + flag);
		requestSender = new HttpUtils();
		imageOne = (ImageView) findViewById(R.id.iv_one);
		textOne = (TextView) findViewById(R.id.tv_one);
		textTwo = (TextView) findViewById(R.id.tv_two);
		confirmText = (TextView) findViewById(R.id.tv_confirm);
		addressText = (TextView) findViewById(R.id.tv_address);
		addressTitleText = (TextView) findViewById(R.id.tv_address_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_all);
		imageTwo = (ImageView) findViewById(R.id.iv_two);
		okButton = (Button) findViewById(R.id.bt_ok);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);

		// Called last, after every view lookup, because loadData hides contentLayout and uses the
		// request sender built above.
		loadData();
		

	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		loadingDialog.startLoad();
		// Content stays hidden while the lookup is in flight.
		contentLayout.setVisibility(View.GONE);
		MyLoger.i(TAG, "执行");

		RequestParams params = new RequestParams();
		String url = ApiConfig.LOOK_LAUNCH_IMAGE_URL;
		params.addBodyParameter("launch_id", launchId);
		MyLoger.i(TAG, "launch_id:" + launchId);
		// LaunchImageCallback, built with this activity, receives the reply.
		requestSender.send(HttpMethod.POST, url, params,new LaunchImageCallback(GoodsUpLoadImgActivity.this));

	}

	@Override
	public void onClick(View v) {
		// Only ll_back is given this listener in initViews; the other cases fire only on views
		// that have this activity set as their listener.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_ok:
			submitLaunch();
			break;
		case R.id.iv_one:
			showImageDialog(imageUrlOne);
			break;
		case R.id.iv_two:
			showImageDialog(imageUrlTwo);
			break;
		}
	}
	private void submitLaunch() {
		RequestParams params = new RequestParams();
		String url = ApiConfig.AGREEMENT_CONFIRM_URL;
		params.addBodyParameter("launch_id", launchId);
		// Each tap starts a new request and replaces the stored handle, so onDestroy can cancel
		// only the latest one.
		pendingRequest = requestSender.send(HttpMethod.POST, url, params,
				new UploadCallback(this));
	}

	/**
	 * 返回键按下后
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	private void showImageDialog(String imageUrl) {
		// Theme_Black_NoTitleBar gives a black dialog with no title bar; the ImageView below fills
		// it, so the picture covers the screen.
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar);
		// 设置内容
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		// BitmapUtils loads the URL in the background, so the dialog can appear before the picture
		// arrives.
		imageLoader.display(imageView, imageUrl);
		dialog.setContentView(imageView);
		dialog.show();
		// The listener gets the dialog, so a tap on the picture can act on that dialog.
		imageView.setOnClickListener(new DismissDialogClickListener(GoodsUpLoadImgActivity.this,dialog));
		
	}
	protected void onDestroy() {
		super.onDestroy();
		// Skips a null handle, which means confirm was never tapped, and a request that is already
		// cancelled.
		if (null != pendingRequest && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}
}
