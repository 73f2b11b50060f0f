/*
 * Shows one transport agreement, filled from the launching intent's extras, and lets the viewer
 * act on it according to the stage in the "flag" extra and the "Self" and "isDriver" extras.
 * onCreate fills the text views, sets up the two action buttons for the stage, and starts a POST
 * that fetches the agreement's images by launch_id. onClick sends each tap to its action. Phone
 * numbers start calls, and thumbnails open a full-screen image once their thumbnail URL field is
 * non-empty. The accept and refuse buttons open confirm dialogs whose positive buttons hand this
 * activity to separate listener classes. postSign sends the stored token and launch_id to a given
 * URL, and onDestroy cancels both kept requests.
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
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;


/**
 * 查看协议的画面
 * 
 */
public class WatchAgreementActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Log tag passed to MyLoger for every message from this screen.
	 */
	protected static final String TAG = "WatchAgreementActivity";

	private TextView readAgreementView;
	private Button acceptButton, refuseButton;
	private Intent intent;
	/**
	 * Read from the "Self" extra, which defaults to false when absent. When true it disables the
	 * agree checkbox, reduces a pending agreement to a single cancel button, and in onClick
	 * suppresses the accept dialog and picks the cancel dialog over the refuse dialog.
	 */
	public boolean isSelf;
	/**
	 * Expected to be "undetermined_agreement", "efficient_agreement" or "history_agreement". Any
	 * other value leaves both buttons as the layout defines them, and a tap on either then does
	 * nothing.
	 */
	private String flag;
	int position;
	private TextView fromPhoneView, toPhoneView;
	String launchId;
	private CheckBox agreeCheckBox;
	private HttpUtils httpRequester;
	com.google.gson.Gson gson;
	/**
	 * Kept so onDestroy can cancel them: acceptRequest holds the detail load started by
	 * loadAgreement, and signRequest holds the latest postSign call.
	 */
	private HttpHandler<String> signRequest, acceptRequest;

	Context context;
	// 拉货单
	String invoiceImageUrl, invoiceThumbUrl;
	// 装车照片
	String loadingImageUrl, loadingThumbUrl;
	// 卸货单
	String unloadingOrderImageUrl, unloadingOrderThumbUrl;
	// 卸货现场
	String unloadingImageUrl, unloadingImageThumbUrl;
	/**
	 * Each thumbnail opens the full-size URL of its pair, but only after the thumbnail URL field
	 * is non-empty.
	 */
	ImageView invoiceThumbView, loadingThumbView, unloadingOrderThumbView,
			unloadingImageThumbView;
	BitmapUtils imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_agreement);
		httpRequester = new HttpUtils();
		gson = new com.google.gson.Gson();
		this.imageLoader = new BitmapUtils(this);
		context = this;
		TextView driverNameView = (TextView) findViewById(R.id.tv_driver_name);
		TextView drivingLicenseNumberView = (TextView) findViewById(R.id.tv_driving_license_number);
		TextView carNumberView = (TextView) findViewById(R.id.tv_car_number);
		acceptButton = (Button) findViewById(R.id.btn_accept);
		refuseButton = (Button) findViewById(R.id.btn_refuse);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		readAgreementView = (TextView) findViewById(R.id.tv_read_agreement);
		agreeCheckBox = (CheckBox) findViewById(R.id.cb_read_agreement);
		TextView launchIdView = (TextView) findViewById(R.id.tv_launch_id);
		// The launching intent must carry extras, since getExtras() is dereferenced directly here
		// and below.
		isSelf = getIntent().getExtras().getBoolean("Self");
		if (isSelf) {
			agreeCheckBox.setEnabled(false);
		} else {
			agreeCheckBox.setEnabled(true);
		}
		launchId = getIntent().getExtras().getString("launch_id");
		boolean isDriver = getIntent().getExtras().getBoolean("isDriver");
		launchIdView.setText(launchId);
		position = getIntent().getExtras().getInt("position");
		flag = getIntent().getExtras().getString("flag");
		// Example: with flag "efficient_agreement", a driver sees only the refuse button, labelled
		// 毁约, and any other viewer also sees accept labelled 确认收货.
		if ("undetermined_agreement".equals(flag)) {
			// 进入本画面的flag是待定协议
			if (isSelf) {
				refuseButton.setText("取消");
				acceptButton.setVisibility(View.GONE);
			}
		} else if ("efficient_agreement".equals(flag)) {
			// 进入本画面的flag是有效协议，需要显示确认收货按钮
			if (isDriver)
				acceptButton.setVisibility(View.GONE);
			else
				acceptButton.setText("确认收货");
			refuseButton.setText("毁约");

		} else if ("history_agreement".equals(flag)) {
			// 进入本画面的flag是历史协议
			acceptButton.setVisibility(View.GONE);
			// With both buttons hidden, only back, the phone numbers, the thumbnails and the
			// read-agreement link still respond.
			refuseButton.setVisibility(View.GONE);
		}
		acceptButton.setOnClickListener(this);
		refuseButton.setOnClickListener(this);
		readAgreementView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		// 获取数据
		Bundle bundle = getIntent().getExtras();
		String fromCityName = bundle.getString("from_city_name");
		String fromAddress = bundle.getString("from_address");
		String fromUser = bundle.getString("from_user");
		String fromPhone = bundle.getString("from_phone");
		String consigneeCityName = bundle.getString("consignee_city_name");
		String consigneeAddress = bundle.getString("consignee_address");
		String consigneeName = bundle.getString("consignee_name");
		String consigneePhone = bundle.getString("consignee_phone");
		String goodsType = bundle.getString("goods_type");
		String term = bundle.getString("term");

		String remarks = bundle.getString("remarks");
		String price = bundle.getString("price");
		String firstParty = bundle.getString("first_party");
		String secondParty = bundle.getString("second_party");
		String driving = bundle.getString("driving");
		String carName = bundle.getString("car_name");
		String carInfo = bundle.getString("car_info");
		String effectTime = bundle.getString("effect_time");
		TextView effectTimeView = (TextView) findViewById(R.id.tv_effect_time);
		effectTimeView.setText(effectTime);
		TextView fromCityView = (TextView) findViewById(R.id.tv_from_city);
		fromCityView.setText(fromCityName);
		TextView fromAddressView = (TextView) findViewById(R.id.tv_from_address);
		// The address view is written only for a non-empty value, so a null or empty address keeps
		// the layout's own text.
		if (!TextUtils.isEmpty(fromAddress)) {
			fromAddressView.setText(fromAddress);
		}
		fromPhoneView = (TextView) findViewById(R.id.tv_from_phone);
		fromPhoneView.setText(fromPhone);
		TextView fromUserView = (TextView) findViewById(R.id.tv_from_name);
		fromUserView.setText(fromUser);
		TextView toCityView = (TextView) findViewById(R.id.tv_to_city);
		toCityView.setText(consigneeCityName);
		TextView toAddressView = (TextView) findViewById(R.id.tv_to_address);
		if (!TextUtils.isEmpty(consigneeAddress)) {
			toAddressView.setText(consigneeAddress);
		}
		TextView toUserView = (TextView) findViewById(R.id.tv_to_name);
		toUserView.setText(consigneeName);
		toPhoneView = (TextView) findViewById(R.id.tv_to_phone);
		toPhoneView.setText(consigneePhone);
		TextView goodsTypeView = (TextView) findViewById(R.id.tv_goods_type);
		goodsTypeView.setText(goodsType);
		TextView termView = (TextView) findViewById(R.id.tv_term);
		termView.setText(term);
		TextView priceView = (TextView) findViewById(R.id.tv_price);
		// The price "电议" is shown unchanged, and any other value gets a currency suffix: "1500"
		// becomes "1500元".
		if ("电议".equals(price)) {
			priceView.setText("电议");
		} else {
			priceView.setText(price + "元");
		}
		TextView firstPartyView = (TextView) findViewById(R.id.tv_jiafang_name);
		firstPartyView.setText(firstParty);
		TextView secondPartyView = (TextView) findViewById(R.id.tv_yifang_name);
		secondPartyView.setText(secondParty);
		TextView remarkView = (TextView) findViewById(R.id.tv_remarks);
		// A missing or empty remark is shown as 无.
		if (TextUtils.isEmpty(remarks)) {
			remarkView.setText("无");
		} else {
			remarkView.setText(remarks);
		}
		// 图片
		invoiceThumbView = (ImageView) findViewById(R.id.iv_invoice_thumb);
		loadingThumbView = (ImageView) findViewById(R.id.iv_loading_thumb);
		unloadingOrderThumbView = (ImageView) findViewById(R.id.iv_unloading_order_thumb);
		unloadingImageThumbView = (ImageView) findViewById(R.id.iv_unloading_image_thumb);

		// The image request starts before the thumbnail listeners are attached. Because each click
		// checks its URL field first, taps made before the response arrives do nothing.
		loadAgreement(launchId);

		invoiceThumbView.setOnClickListener(this);
		loadingThumbView.setOnClickListener(this);
		unloadingOrderThumbView.setOnClickListener(this);
		unloadingImageThumbView.setOnClickListener(this);

		fromPhoneView.setOnClickListener(this);
		toPhoneView.setOnClickListener(this);

		// The car_info extra fills the car number view and car_name fills the driver name view.
		carNumberView.setText(carInfo);
		driverNameView.setText(carName);
		// A missing or empty licence number is shown as 未填写.
		if (TextUtils.isEmpty(driving)) {
			drivingLicenseNumberView.setText("未填写");
		} else {
			drivingLicenseNumberView.setText(driving);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each handle is null-checked, because postSign may never have run and signRequest may
		// still be null.
		if (acceptRequest != null && !acceptRequest.isCancelled()) {
			acceptRequest.cancel();
		}

		if (signRequest != null && !signRequest.isCancelled()) {
			signRequest.cancel();
		}
	}

	/**
	 * 协议详情
	 */
	public void loadAgreement(String launchId) {
		// Posts launch_id to the image endpoint and wraps this activity in AgreementInfoCallback
		// for the response. The handle replaces whatever acceptRequest held before.
		RequestParams params = new RequestParams();

		params.addBodyParameter("launch_id", launchId);

		MyLoger.i(TAG, "launch_id:" + launchId);
		acceptRequest = httpRequester.send(HttpMethod.POST,
				ApiConfig.LOOK_LAUNCH_IMAGE_URL, params,
				new AgreementInfoCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_from_phone:
			// Dials the trimmed text currently shown. ACTION_CALL places the call directly, which
			// Android allows only with the CALL_PHONE permission.
			Intent callPhoneIntent = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + fromPhoneView.getText().toString().trim()));
			startActivity(callPhoneIntent);
			break;
		case R.id.tv_to_phone:
			Intent callPhoneIntent2 = new Intent(Intent.ACTION_CALL, Uri
					.parse("tel:" + toPhoneView.getText().toString().trim()));
			startActivity(callPhoneIntent2);
			break;
		case R.id.iv_invoice_thumb:
			// The tap is gated on the thumbnail URL, but the dialog loads the full-size URL.
			if (!TextUtils.isEmpty(invoiceThumbUrl))
				showZoomImage(invoiceImageUrl);
			break;
		case R.id.iv_loading_thumb:
			if (!TextUtils.isEmpty(loadingThumbUrl))
				showZoomImage(loadingImageUrl);
			break;
		case R.id.iv_unloading_order_thumb:
			if (!TextUtils.isEmpty(unloadingOrderThumbUrl))
				showZoomImage(unloadingOrderImageUrl);
			break;
		case R.id.iv_unloading_image_thumb:
			if (!TextUtils.isEmpty(unloadingImageThumbUrl))
				showZoomImage(unloadingImageUrl);
			break;
		case R.id.tv_read_agreement:
			Intent readAgreementIntent = new Intent(this, ReadAgreementActivity.class);
			// Opens the agreement text with request code 102.
			startActivityForResult(readAgreementIntent, 102);
			break;

		case R.id.btn_accept:
			// For a pending agreement, the confirm dialog appears only when the box is ticked and
			// the viewer is not the launcher. An unticked box shows a toast instead, and a
			// launcher with a ticked box gets no response.
			if ("undetermined_agreement".equals(flag)) {
				// 进入本画面的flag是待定协议
				if (agreeCheckBox.isChecked()) {
					// 当点击了“同意”并选择了接受按钮的情况下
					if (!isSelf) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("提示:");
						builder.setMessage("确定接受?");
						builder.setPositiveButton("确定",
								new AgreementEffectClickListener(this));
						builder.setNegativeButton("取消", null);
						builder.show();
					}
				} else {
					Toast.makeText(this, "必须同意《速配通运输协议》",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("efficient_agreement".equals(flag)) {
				// A null negative listener makes 取消 simply dismiss the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示:");
				builder.setMessage("确定收货?");
				builder.setPositiveButton("确定",
						new AgreementReceiptClickListener(this));
				builder.setNegativeButton("取消", null);
				builder.show();
			}
			break;
		case R.id.btn_refuse:
			// For a pending agreement, the launcher is asked to cancel the launch and the other
			// party is asked to refuse. For an effective agreement, either side is asked to break
			// the contract.
			if ("undetermined_agreement".equals(flag)) {
				// 进入本画面的flag是待定协议
				if (isSelf) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示:");
					builder.setMessage("确定取消?");
					builder.setPositiveButton("确定",
							new DeleteLaunchClickListener(this));
					builder.setNegativeButton("取消", null);
					builder.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示:");
					builder.setMessage("确定拒绝?");
					builder.setPositiveButton("确定",
							new AgreementRefuseClickListener(this));
					builder.setNegativeButton("取消", null);
					builder.show();
				}
			} else if ("efficient_agreement".equals(flag)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示:");
				builder.setMessage("确定毁约?");
				builder.setPositiveButton("确定",
						new AgreementContractClickListener(this));
				builder.setNegativeButton("取消", null);
				builder.show();

			}
			break;

		}
	}

	/**
	 * Builds a black, title-less, full-screen dialog holding a single ImageView that BitmapUtils
	 * loads from the given URL. FILL_PARENT is the older name of MATCH_PARENT.
	 */
	private void showZoomImage(String url) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Black_NoTitleBar);
		ImageView imageView = new ImageView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		imageLoader.display(imageView, url);
		dialog.setContentView(imageView);
		dialog.show();
		// Tapping the image hands the dialog to DialogDismissClickListener.
		imageView.setOnClickListener(new DialogDismissClickListener(this, dialog));
	}

	/**
	 * 提交确定协议信息
	 * 
	 * @param url
	 * @param launchId
	 */

	public void postSign(String url, String launchId) {
		RequestParams params = new RequestParams();// 协议

		// The token stored under "token" is read, or null if none was saved, and sent with
		// launch_id.
		String token = SpUtils.getString(this, "token",
				null);
		params.addBodyParameter("token", token);
		params.addBodyParameter("launch_id", launchId);

		MyLoger.i(TAG, "launch_id:" + launchId);

		// OperateAgreementCallback also receives the URL and launch_id. The handle replaces any
		// earlier signRequest, so only the latest call is cancelled in onDestroy.
		signRequest = httpRequester.send(HttpMethod.POST, url,
				params, new OperateAgreementCallback(this, url, launchId));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 101 is handled. Result 201 with isEvaluate true relabels accept as 已评价
		// and disables it, and every other result is ignored.
		switch (requestCode) {

		case 101:
			if (resultCode == 201) {
				if (data != null) {
					if (data.getBooleanExtra("isEvaluate", false)) {
						acceptButton.setText("已评价");
						acceptButton.setEnabled(false);
					}
				}
			}

			break;

		}
	}

}
