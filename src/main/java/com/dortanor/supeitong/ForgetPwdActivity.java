/*
 * Resets a password through an SMS verification code: the user enters a phone number, requests a
 * code, and submits it with a new password typed twice. Sending and checking the code go through
 * SMSSDK, whose events reach SmsEventHandler, while a ContentObserver on the SMS store fills the
 * code field from the newest matching message. Requesting a code disables the button and starts
 * CountdownRunnable on a new thread. onDestroy undoes the SMSSDK and observer registrations and
 * cancels any pending request.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.HttpUtils;
import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import cn.smssdk.SMSSDK;

import com.dortanor.supeitong.domain.RegistInfo;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.regex.Pattern;

/**
 * 忘记密码,重置密码
 */
public class ForgetPwdActivity extends Activity implements View.OnClickListener {
	private EditText etPhone;
	private EditText etCheckCode;
	Button getCodeButton;
	private Button commitButton;
	/**
	 * Starting number shown on the resend button, giving a label such as "重新发送(30)".
	 */
	int countdown = 30;

	String phone;

	HttpUtils httpClient;
	HttpHandler<String> pendingRequest;
	private com.google.gson.Gson gson;
	EditText etPassword;
	private EditText etPasswordAgain;
	Handler handler = new ForgetPwdHandler(ForgetPwdActivity.this);
	private ContentResolver contentResolver;
	private static final String TAG = "ForgetPwdActivity";
	private Uri smsUri = null;
	private SmsObserver smsObserver;

	/**
	 * 创建activity
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The registration layout is reused; initViews hides the existing-account link and
		// relabels the title and commit button.
		setContentView(R.layout.activity_register); // 设置注册界面
		// 注册短信监听
		registerSmsObserver();
		httpClient = new HttpUtils();
		httpClient.configRequestThreadPoolSize(1);
		gson = new com.google.gson.Gson();
		initViews();
	}

	/**
	 * init widgets
	 */
	private void initViews() {
		// 手机号输入框
		etPhone = (EditText) findViewById(R.id.login_input_phone_et);
		// 验证码输入框
		etCheckCode = (EditText) findViewById(R.id.et_input_checkCode);
		// 获取验证码按钮
		getCodeButton = (Button) findViewById(R.id.bt_get_checkCode);
		// 提交按钮
		commitButton = (Button) findViewById(R.id.login_commit_btn);
		// 返回按钮
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		// 密码输入框
		etPassword = (EditText) findViewById(R.id.et_pwd);
		// 密码再次输入
		etPasswordAgain = (EditText) findViewById(R.id.et_pwd_again);
		// 标题
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		// 已有账号登陆
		TextView tvHaveAccount = (TextView) findViewById(R.id.tv_have_accounts);
		tvHaveAccount.setVisibility(View.GONE);
		tvTitle.setText("修改密码");
		commitButton.setText("重置密码");

		// 设置点击事件
		llBack.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// Receives SMSSDK's results for the getVerificationCode and submitVerificationCode calls
		// made in onClick; onDestroy removes it again.
		SMSSDK.registerEventHandler(new SmsEventHandler(this));
	}

	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// The trimmed phone number is read on every click, back included, into the shared phone
		// field.
		phone = etPhone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.bt_get_checkCode:
			// 点击获得验证码按钮
			boolean resultOfPhone = validatePhone(phone);
			if (resultOfPhone) {
				// "86" is passed to SMSSDK as the country code together with the entered number.
				SMSSDK.getVerificationCode("86", phone);
				// The button is made unclickable so no second code is requested while the
				// countdown thread runs.
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新发送(" + countdown + ")");
				new Thread(new CountdownRunnable(this)).start();
			}
			
			break;
		case R.id.login_commit_btn:
			// 提交按钮
			boolean result = validatePhone(phone);
			if (result) {
				if (TextUtils.isEmpty(etCheckCode.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if(TextUtils.isEmpty(etPassword.getText().toString().trim())||TextUtils.isEmpty(etPasswordAgain.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if(!etPassword.getText().toString().trim().equals(etPasswordAgain.getText().toString().trim())){
					Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				if(!Pattern.compile(ApiConfig.PASSWORD_PATTERN).matcher(etPassword.getText().toString().trim()).matches()){
					Toast.makeText(getApplicationContext(), "字母和数字的组合,长度为7到12位", Toast.LENGTH_SHORT)
					.show();
					return;
				}
				
				
				// Only the phone and the code go to SMSSDK here; the password fields are checked
				// but not sent by this method.
				SMSSDK.submitVerificationCode("86", phone, etCheckCode.getText()
						.toString().trim());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 重置密码--返回
	 * 
	 * @param response
	 */
	protected void handleResponse(String response) {
		// A malformed body, or a null parse result, throws inside the try and only prints a stack
		// trace. The server's msg is shown every time, and the screen closes only when status is
		// "200".
		try {
			RegistInfo registInfo = gson.fromJson(response, RegistInfo.class);
			Toast.makeText(this, registInfo.msg, Toast.LENGTH_SHORT).show();

			// 重置成功
			if ("200".equals(registInfo.status)) {
				finish();
			}
			MyLoger.i(TAG, registInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 校验手机号,有误时提示
	 */
	private boolean validatePhone(String phone) {
		// Both checks are computed and a single toast covers either failure. For example,
		// "1380013800" has 10 characters, so the length check fails and false is returned.
		boolean result = false;
		boolean length = isValidLength(phone, 11);
		boolean matches = matchesPhonePattern(phone);
		if (length && matches) {
			result = true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Whether MobileNo has the given length.
	 * 
	 * @param phone
	 *            MobileNo
	 * @param length
	 * @return
	 */
	public static boolean isValidLength(String phone, int length) {
		// Null and empty give false before the length is read. With length 11, an 11-character
		// string passes and a 10-character one fails.
		return (!TextUtils.isEmpty(phone) && phone.length() == length) ? true
				: false;
	}

	/**
	 * If match the phone pattern return true else return false
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean matchesPhonePattern(String phone) {
		String parten = ApiConfig.PHONE_PATTERN;
		// String.matches must match the whole number, not just part of it; null or empty gives
		// false without running the pattern.
		return (TextUtils.isEmpty(phone)) ? false : phone.matches(parten);
	}

	@Override
	protected void onDestroy() {
		// unregisterAllEventHandler removes every SMSSDK event handler, not only the one added in
		// initViews.
		SMSSDK.unregisterAllEventHandler();
		if (smsObserver != null) {
			contentResolver.unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}

	/**
	 * 监听验证码
	 */
	public void registerSmsObserver() {
		smsUri = Uri.parse("content://sms");
		contentResolver = getContentResolver();
		// 监听器
		smsObserver = new SmsObserver(new Handler());
		contentResolver.registerContentObserver(smsUri, true, smsObserver);
	}

	private class SmsObserver extends ContentObserver {

		public SmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String[] projection = new String[] { "_id", "address", "body",
					"type" };
			// Sorted by date descending, so the first row is the newest message; only that row is
			// read.
			Cursor cursor = contentResolver.query(smsUri, projection, null,
					null, "date desc");// 按时间顺序排序短信数据库
			try {
			if (cursor.moveToNext()) {
				String address = cursor.getString(cursor
						.getColumnIndex("address"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				Log.i(TAG, "------> 收到新的短信:来自=" + address
						+ ",id=" + id + ",类别=" + type);
				System.out.println("------> 收到新的短信:来自=" + address
						+ ",id=" + id + ",类别=" + type);
				// 判断来电号码是否有以1065,1069开头的,
				if (address != null && body != null
						&& (address.startsWith("1065") || address
								.startsWith("1069"))) {
					// 判断内容是以"【掌淘科技】"开头
					if (body.startsWith("【掌淘科技】")) {
						// 截取短信内容取出验证码
						if (body.length() < 18) {
							return;
						}
						String code = body.substring(14, 18);
						MyLoger.i(TAG, code);
						if (code != null) {
							etCheckCode.setText(code);
						}
					} else {
						if (body.length() < 12) {
							return;
						}
						String code = body.substring(8, 12);
						MyLoger.i(TAG, code);
						if (code != null) {
							etCheckCode.setText(code);
						}
					}
				}

			}
			} finally {
				cursor.close();
			}

		}
	}
}
