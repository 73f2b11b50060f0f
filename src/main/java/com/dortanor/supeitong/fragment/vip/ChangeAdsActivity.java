/*
 * Lets the user buy an ad slot for 1, 3, 6 or 12 days. On start it posts the token with action
 * "get" to the special-ads URL, sends the response to ChangeAdsCallback, and labels the pay type
 * from the intent's type extra. The radio group records the chosen day count and shows the
 * matching price string from priceOne to priceFour. The confirm button opens a dialog whose
 * buttons are handled by ChangeAdsConfirmListener and ChangeAdsCancelListener. The same request
 * method sends the day count once action is "send". The agreement screen is opened for a result
 * and colours the agreement link when it returns.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.ReleaseAgreementActivity;
import com.dortanor.supeitong.SupeitongApplication;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

import org.json.JSONObject;


public class ChangeAdsActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	protected static final int TYPE_NONE = 0;
	protected static final int TYPE_HOME = 1;
	protected static final int TYPE_INNER = 2;
	protected static final int TYPE_THREE = 3;
	protected static final int TYPE_FOUR = 4;
	private RadioButton oneButton, twoButton, threeButton, fourButton;
	private TextView agreementView;
	private TextView accountView;
	TextView moneyView, payMoneyView, titleView, endTimeView;
	Button confirmButton;
	LoadFast loadFast;
	JSONObject responseJson;
	String priceOne, priceTwo, priceThree, priceFour;
	NewLoginUtils loginUtils;
	/**
	 * Sent to ReleaseAgreementActivity as isRead and replaced by the value it returns.
	 */
	private boolean agreementRead;
	private AlertDialog.Builder dialogBuilder;
	private int type;
	private HttpHandler<String> pendingRequest;
	private HttpUtils httpClient;
	private static final String TAG = "ChangeAdsActivity";
	/**
	 * Defaults to "1", the rb_one value, so a request sent before any selection asks for one day.
	 */
	private String selectedDays = "1";
	/**
	 * action selects the request mode for requestAdsInfo: "get" fetches info, and "send" adds the
	 * days parameter.
	 */
	String action, remark, extraText;
	Handler handler = new ChangeAdsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_ads);
		initView(savedInstanceState);
	}

	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		loginUtils = new NewLoginUtils(this);
		loadFast = new LoadFast(this);
		// type defaults to TYPE_NONE (0). Only 1 and 2 change the pay type label; any other value
		// leaves the layout's text.
		type = intent.getIntExtra("type", TYPE_NONE);
		SupeitongApplication application = (SupeitongApplication) getApplicationContext();
		dialogBuilder = new AlertDialog.Builder(this);
		httpClient = new HttpUtils();
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
		oneButton = (RadioButton) findViewById(R.id.rb_one);
		twoButton = (RadioButton) findViewById(R.id.rb_two);
		threeButton = (RadioButton) findViewById(R.id.rb_three);
		fourButton = (RadioButton) findViewById(R.id.rb_four);
		accountView = (TextView) findViewById(R.id.tv_account);
		moneyView = (TextView) findViewById(R.id.tv_money);
		payMoneyView = (TextView) findViewById(R.id.tv_pay_money);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		titleView = (TextView) findViewById(R.id.tv_money_title);
		TextView payTypeView = (TextView) findViewById(R.id.tv_pay_type);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		agreementView = (TextView) findViewById(R.id.tv_read);
		agreementView.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		action = "get";
		requestAdsInfo();
		if (type == 1) {
			payTypeView.setText("首页广告");
		} else if (type == 2) {
			payTypeView.setText("内页广告");
		}
	}

	/**
	 * Used for both fetching and buying: callers set action first, and the days parameter is only
	 * added when it is "send". Each call replaces pendingRequest.
	 */
	final void requestAdsInfo() {
		loadFast.startLoad();
		String token = SpUtils.getString(this, "token", null);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", token);
		requestParams.addBodyParameter("type", "android");
		if ("send".equals(action)) {
			requestParams.addBodyParameter("days", selectedDays);
		}
		String url = ApiConfig.SPECIAL_ADS_URL;
		pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new ChangeAdsCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// back
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_confirm:
			// The same builder is refilled and shown on every click. setCancelable(false) makes
			// the user pick one of the two buttons.
			dialogBuilder.setTitle("确认支付");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setMessage("确认购买广告位");
			dialogBuilder.setPositiveButton("确认", new ChangeAdsConfirmListener(this));
			dialogBuilder.setNegativeButton("取消", new ChangeAdsCancelListener(this));
			dialogBuilder.show();
			break;
		// release agreement.
		case R.id.tv_read:
			Intent intent = new Intent(this, ReleaseAgreementActivity.class);
			intent.putExtra("isRead", agreementRead);
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only result code 200 is read. The link is recoloured even when the returned isRead
			// is false.
			if (resultCode == 200) {
				Bundle bundle = data.getExtras();
				agreementRead = bundle.getBoolean("isRead");
				agreementView.setTextColor(getResources().getColorStateList(
						R.color.normal_color));
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// rb_one to rb_four map to 1, 3, 6 and 12 days. A missing price shows "0"; for example,
		// rb_two with priceTwo still null shows 0, and with priceTwo "30" shows 30.
		switch (checkedId) {
		case R.id.rb_one:
			selectedDays = "1";
			if (TextUtils.isEmpty(priceOne)) {
				payMoneyView.setText("0");
			} else {
				payMoneyView.setText(priceOne + "");
			}
			break;
		case R.id.rb_two:
			selectedDays = "3";
			if (TextUtils.isEmpty(priceTwo)) {
				payMoneyView.setText("0");
			} else {
				payMoneyView.setText(priceTwo + "");
			}
			break;
		case R.id.rb_three:
			selectedDays = "6";
			if (TextUtils.isEmpty(priceThree)) {
				payMoneyView.setText("0");
			} else {
				payMoneyView.setText(priceThree + "");
			}
			break;
		case R.id.rb_four:
			selectedDays = "12";
			if (TextUtils.isEmpty(priceFour)) {
				payMoneyView.setText("0");
			} else {
				payMoneyView.setText(priceFour + "");
			}
			break;
		}
	}

	/**
	 * Only the most recent request can be cancelled, because each requestAdsInfo call overwrites
	 * pendingRequest.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}
}
