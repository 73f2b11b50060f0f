/*
 * Top-up screen for WeChat Pay. A positive amount typed by the user is posted to the payment-order
 * URL along with the user id, the stored token and the device's Wi-Fi IP, and the reply goes to
 * PrepayCallback. Given a prepay id, signOrderInfo builds and signs a PayReq and hands it to the
 * WeChat client. The same activity also receives the payment result: onCreate and onNewIntent pass
 * their intents to the IWXAPI, which calls back onResp. The API, the HTTP client, the IP and the
 * views are all set up in onCreate before any click or callback uses them.
 */
package com.dortanor.supeitong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Random;

/**
 * 微信支付充值:输入金额,向服务器(PAYMENT_ORDER_URL)申请预支付订单,签名后交给微信客户端支付;
 * 微信支付完成后也回到这个界面(onResp)。到账由服务器确认,这里只显示结果。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, View.OnClickListener {

	private static final String TAG = "PayMoneyFragment";

	private IWXAPI api;
	WifiManager wifiManager;
	/** 发起支付的终端IP */
	String localIp;
	private EditText moneyEdit;
	private TextView infoText;
	private HttpUtils httpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_result);
		httpClient = new HttpUtils();
		// The API is created and registered with the app id before the handleIntent and sendReq
		// calls below rely on it.
		api = WXAPIFactory.createWXAPI(this, ApiConfig.WX_APP_ID);
		api.registerApp(ApiConfig.WX_APP_ID);

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// The IP is read only once, when the screen is created, so a network change while the
		// screen stays open is not reflected in later orders.
		localIp = formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		moneyEdit = (EditText) findViewById(R.id.et_money);
		infoText = (TextView) findViewById(R.id.tv_info);
		Button confirmButton = (Button) findViewById(R.id.bt_confirm);
		backLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// This runs last because onResp writes to infoText through showInfo, so the views must
		// already be bound.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one that
		// first started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_confirm:
			requestPrepay();
			break;
		}
	}

	/** 向服务器申请预支付订单,结果由PrepayCallback处理 */
	private void requestPrepay() {
		String money = moneyEdit.getText().toString().trim();
		// Empty or non-numeric text throws and leaves amount at 0, so it gets the same hint as
		// zero or a negative amount.
		double amount = 0;
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
		}
		if (amount <= 0) {
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", new UserSettings(this).getUserId());
		params.addBodyParameter("token", SpUtils.getString(this, "token", null));
		// The trimmed text is sent exactly as typed, e.g. "10.50", not the parsed double.
		params.addBodyParameter("money", money);
		params.addBodyParameter("spbill_create_ip", localIp);
		httpClient.send(HttpMethod.POST, ApiConfig.PAYMENT_ORDER_URL, params, new PrepayCallback(this));
	}

	/** 用预支付订单号生成签名的支付请求,交给微信客户端 */
	void signOrderInfo(String prepayid) {
		// 订单已在服务器生成(未支付);没有微信客户端就无法付款
		if (!api.isWXAppInstalled()) {
			// The message goes to both the info line and a toast, and no request is built.
			showInfo("您还没有安装微信,无法使用微信支付");
			return;
		}
		PayReq req = new PayReq();
		req.appId = ApiConfig.WX_APP_ID;
		req.partnerId = ApiConfig.TENCENT_APP_ID;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = createNonceStr();
		// This is in seconds, because the integer division drops the milliseconds.
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		// 参数按参数名的字典序排列,最后拼上API密钥,MD5后转大写
		String content = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
				+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
				+ "&key=" + ApiConfig.APP_KEY;
		// The signed string must use exactly the values already set on req above, so any change to
		// a field must be made in both places.
		req.sign = MD5Utils.MD5(content).toUpperCase();
		boolean sent = api.sendReq(req);
		MyLoger.i(TAG, "sendReq:" + sent);
		// When sendReq returns true, nothing more happens here; the outcome arrives later through
		// onResp.
		if (!sent) {
			showInfo("无法调起微信支付,请稍后再试");
		}
	}

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	/** 微信支付的结果:0成功,-2用户取消,其他为失败 */
	@Override
	public void onResp(BaseResp resp) {
		MyLoger.i(TAG, "onResp errCode:" + resp.errCode);
		// Responses of any type other than a pay response are ignored.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				showInfo("支付完成,充值金额以到账为准");
			} else if (resp.errCode == -2) {
				showInfo("已取消支付");
			} else {
				showInfo("支付失败");
			}
		}
	}

	private void showInfo(String text) {
		infoText.setText(text);
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 把WifiInfo里的整数IP(小端)转成"a.b.c.d" */
	String formatIpAddress(int ipAddress) {
		return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "."
				+ ((ipAddress >> 24) & 0xFF);
	}

	private String createNonceStr() {
		Random random = new Random();
		// The int and the long are added, not joined: if nextInt returns 7 and the clock reads
		// 1000, the hashed text is "1007".
		return MD5Utils.MD5(String.valueOf(random.nextInt(10000) + System.currentTimeMillis()));
	}
}
