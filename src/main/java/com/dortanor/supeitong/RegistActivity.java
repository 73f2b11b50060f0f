/*
 * Runs phone-number sign-up through the SMSSDK library. "Get code" checks the number, asks SMSSDK
 * to send a code, disables the button and starts a countdown thread. Commit checks the code and
 * the two password fields, then calls submitVerificationCode; SMSSDK events reach
 * RegistSmsEventHandler. A ContentObserver on the SMS provider fills the code field from an
 * incoming message. onDestroy removes the SMSSDK handlers, the pending request and the observer.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.HttpUtils;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.dortanor.supeitong.domain.RegistInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.google.gson.Gson;


import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends Activity implements OnClickListener {

	private static final String TAG = "RegistActivity";

	String phone;
	private EditText phoneEdit, checkCodeEdit, confirmPasswordEdit;
	EditText passwordEdit;
	Button getCodeButton;
	private Button commitButton;
	private Uri smsUri = null;
	private boolean isFirstEnter;
	/**
	 * Starting value of the resend countdown, shown in the button text as "重新发送(30)" when a code
	 * is requested.
	 */
	int countdown = 30;
	HttpUtils httpHelper;
	HttpHandler<String> request;
	private Gson gson;
	private Context context;
	Handler handler = new RegistHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		context = this;
		httpHelper = new HttpUtils();
		// Tells xUtils to retry a failed request once.
		httpHelper.configRequestRetryCount(1);
		gson = new Gson();
		registerSmsObserver();
		initViews();
	}

	private void initViews() {
		// A first-time entry hides the back row and shows the "have an account" link to
		// LoginActivity instead.
		isFirstEnter = getIntent().getBooleanExtra("isFirstEnter", false);
		phoneEdit = (EditText) findViewById(R.id.login_input_phone_et);
		checkCodeEdit = (EditText) findViewById(R.id.et_input_checkCode);
		getCodeButton = (Button) findViewById(R.id.bt_get_checkCode);
		commitButton = (Button) findViewById(R.id.login_commit_btn);
		passwordEdit = (EditText) findViewById(R.id.et_pwd);
		confirmPasswordEdit = (EditText) findViewById(R.id.et_pwd_again);

		TextView haveAccountTv = (TextView) findViewById(R.id.tv_have_accounts);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		if (isFirstEnter) {
			backLayout.setVisibility(View.GONE);
			haveAccountTv.setVisibility(View.VISIBLE);
			haveAccountTv.setOnClickListener(this);
		} else {
			backLayout.setVisibility(View.VISIBLE);
			haveAccountTv.setVisibility(View.GONE);
			backLayout.setOnClickListener(this);
		}

		getCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);

		SMSSDK.registerEventHandler(new RegistSmsEventHandler(this));
	}

	@Override
	public void onClick(View v) {
		// The trimmed phone text is read on every click, before the switch, so each branch sees
		// the current input.
		phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_have_accounts:
			Intent toLoginIntent = new Intent(context, LoginActivity.class);
			toLoginIntent.putExtra("isFirstEnter", isFirstEnter);
			startActivity(toLoginIntent);
			finish();
			break;
		case R.id.bt_get_checkCode:
			boolean status2 = checkPhone(phone);
			if (status2) {
				SMSSDK.getVerificationCode("86", phone);
				// The button stays unclickable until something outside this method makes it
				// clickable again; the countdown task gets this activity to work with.
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新发送(" + countdown + ")");
				new Thread(new RegistCountdownTask(this)).start();
			}
			break;
		// Checks run in order: phone, non-empty code, both passwords non-empty, passwords equal,
		// then ApiConfig.PASSWORD_PATTERN; the first failure shows its toast and stops.
		case R.id.login_commit_btn:
			boolean status = checkPhone(phone);
			if (status) {
				if (TextUtils.isEmpty(checkCodeEdit.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请填写验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(passwordEdit.getText().toString()
							.trim())
							|| TextUtils.isEmpty(confirmPasswordEdit.getText()
									.toString().trim())) {
						Toast.makeText(getApplicationContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						if (!passwordEdit.getText().toString().trim()
								.equals(confirmPasswordEdit.getText().toString()
										.trim())) {
							Toast.makeText(getApplicationContext(), "密码不一致",
									Toast.LENGTH_SHORT).show();
						} else {
							Pattern p = Pattern
									.compile(ApiConfig.PASSWORD_PATTERN);
							Matcher m = p.matcher(passwordEdit.getText()
									.toString().trim());
							boolean isPass = m.matches();
							if (isPass) {
								SMSSDK.submitVerificationCode("86", phone,
										checkCodeEdit.getText().toString()
												.trim());
							} else {
								// The toast says the password must mix letters and digits and be 7
								// to 12 characters long; the actual rule is
								// ApiConfig.PASSWORD_PATTERN.
								Toast.makeText(getApplicationContext(),
										"字母和数字的组合,长度为7到12位", Toast.LENGTH_SHORT)
										.show();
							}

						}
					}
				}
			}
			break;
		}
	}

	/**
	 * The server's msg is always shown as a toast; only status "200" closes the screen. A parse
	 * failure shows a "network too slow" toast instead.
	 */
	protected void handleRegisterResponse(String result) {
		try {
			RegistInfo registInfo = gson.fromJson(result, RegistInfo.class);
			Toast.makeText(this, registInfo.msg, Toast.LENGTH_SHORT).show();
			if ("200".equals(registInfo.status)) {
				finish();
			}
			MyLoger.i(TAG, registInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查手机号
	 */
	private boolean checkPhone(String phone) {
		boolean result = false;
		// A number must be exactly 11 characters and match ApiConfig.PHONE_PATTERN; a 10-character
		// input fails the length check before the pattern is tried.
		if (isLengthEqual(phone, 11) && isPhoneFormat(phone)) {
			result = true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 验证字符串长度
	 */
	public static boolean isLengthEqual(String str, int length) {
		// null and empty strings return false, so length() is never called on null.
		return !TextUtils.isEmpty(str) && str.length() == length;
	}

	/**
	 * 判断是否是手机号格式
	 */
	public static boolean isPhoneFormat(String strPhone) {
		String strPattern = ApiConfig.PHONE_PATTERN;
		if (TextUtils.isEmpty(strPhone)) {
			return false;
		} else {
			return strPhone.matches(strPattern);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the SMSSDK event handler registered in initViews, so it no longer receives
		// events after this activity is gone.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
		if (resolver != null && smsObserver != null) {
			resolver.unregisterContentObserver(smsObserver);
		}
	}

	public void registerSmsObserver() {
		smsUri = Uri.parse("content://sms");

		resolver = getContentResolver();
		// true表示符合条件的都检测，false表示只检测当前URI
		smsObserver = new SmsObserver(new Handler());
		resolver.registerContentObserver(smsUri, true,
				smsObserver);
	}

	private ContentResolver resolver;
	private SmsObserver smsObserver;

	private class SmsObserver extends ContentObserver {

		public SmsObserver(Handler handler) {
			super(handler);
		}

		/**
		 * 监听短信变化
		 */
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);

			// Reads the newest message only: rows are sorted by date, newest first, and only the
			// first row is checked.
			String[] projection = new String[] { "_id", "address", "body",
					"type" };
			Cursor cur = resolver.query(smsUri, projection, null, null,
					"date desc");// 查询短信内容，按时间倒序排序
			if (cur.moveToNext()) {
				String number = cur.getString(cur.getColumnIndex("address"));// 手机号
				String body = cur.getString(cur.getColumnIndex("body"));// 取短信内容
				int id = cur.getInt(cur.getColumnIndex("_id"));// 取短信id
				String type = cur
						.getString(cur.getColumnIndex("type"));// 取类别
				Log.i(TAG, "------> 收到新的短信:" + "来自=" + number
						+ ",id=" + id + ",类别=" + type);
				if (number != null) {
					// Only senders whose address starts with "1065" or "1069" are read; other
					// messages are ignored.
					if ((number.startsWith("1065") || number.startsWith("1069")) && body != null) {
						if (body.startsWith("【掌淘科技】")) {
							// For bodies with this bracketed prefix, the code is the four
							// characters at indices 14 to 17; a body shorter than 18 characters is
							// skipped.
							String code = body.length() >= 18 ? body.substring(14, 18) : null;
							if (code != null) {
								checkCodeEdit.setText(code);
							}
						} else {
							// Other bodies take the four characters at indices 8 to 11; for
							// example, a 12-character body yields its last four characters.
							String code = body.length() >= 12 ? body.substring(8, 12) : null;
							if (code != null) {
								checkCodeEdit.setText(code);
							}
						}
					}
				}
			}
			cur.close();
		}
	}
}
