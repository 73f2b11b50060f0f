/*
 * Lets a logged-in user reset the password by SMS code, reusing the registration layout with the
 * stored phone filled in and locked. The get-code button asks SMSSDK for a code and starts a
 * countdown task. The commit button checks the code and both password fields, and only then
 * submits the code to SMSSDK. A content observer on the SMS provider reads the newest message and
 * fills the code field. handleRegisterResult parses the server reply and, on status "200", stops
 * push, broadcasts exit and close, clears the session and opens the login screen.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.HttpUtils;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;

import com.dortanor.supeitong.domain.RegistInfo;
import com.dortanor.supeitong.receiver.CloseActivityReceiver;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;


/**
 * @Description: 忘记密码
 */
public class SettingCenterForgetPwdActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "ForgetPwdActivity";

	Button getCodeButton;
	private EditText checkCodeEditText;
	private Button commitButton;

	EditText pwdEditText;
	private EditText pwdAgainEditText;
	private Gson gson;

	String phone;

	private EditText phoneEditText;
	/**
	 * Starting value of the countdown shown on the button, e.g. "重新发送(30)" on the first request.
	 */
	int countdownSeconds = 30;
	Handler handler = new ForgetPwdHandler2(this);
	private String currentPhone;

	HttpUtils netHelper;
	HttpHandler<String> disposable;
	private Context context;
	private CloseActivityReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// This runs before initViews, but the observer's Handler is made on the main thread, so
		// onChange runs on the main looper after onCreate returns, when checkCodeEditText is
		// already set.
		registerSmsObserver();
		netHelper = new HttpUtils();
		gson = new Gson();

		context = this;

		// The phone comes from saved user settings, not from input; initViews writes it into the
		// field and disables editing.
		currentPhone =new UserSettings(context).getUserPhone();

		closeReceiver = new CloseActivityReceiver(this);
		IntentFilter filter = new IntentFilter("close");
		// Matched by unregisterReceiver in onDestroy; handleRegisterResult broadcasts this same
		// "close" action on success.
		registerReceiver(closeReceiver, filter);
		initViews();
	}

	private void initViews() {
		phoneEditText = (EditText) findViewById(R.id.login_input_phone_et);
		phoneEditText.setText(currentPhone);
		phoneEditText.setEnabled(false);
		checkCodeEditText = (EditText) findViewById(R.id.et_input_checkCode);
		getCodeButton = (Button) findViewById(R.id.bt_get_checkCode);
		commitButton = (Button) findViewById(R.id.login_commit_btn);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);

		pwdEditText = (EditText) findViewById(R.id.et_pwd);
		pwdAgainEditText = (EditText) findViewById(R.id.et_pwd_again);

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("修改密码");

		commitButton.setText("重置密码");

		back.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// onDestroy removes all SMSSDK event handlers, not only this one.
		SMSSDK.registerEventHandler(new ForgetPwdSmsEventHandler(this));

		TextView tv_have_accounts = (TextView) findViewById(R.id.tv_have_accounts);
		tv_have_accounts.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Read on every click; the field is disabled, so this is the stored phone, and checkPhone
		// shows a toast when it is missing or malformed.
		phone = phoneEditText.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_get_checkCode:

			if (checkPhone(phone)) {
					// Reached only after checkPhone passes; the button is made unclickable right
					// after, so taps during the countdown are ignored.
					SMSSDK.getVerificationCode("86", phone);
				// 启动倒计时
				getCodeButton.setClickable(false);
				getCodeButton.setText("重新发送(" + countdownSeconds + ")");
				new Thread(new ForgetPwdCountdownTask(this)).start();
			}
			break;

		case R.id.login_commit_btn:
			if (checkPhone(phone)) {

				// Checks run in order: code, both passwords filled, equal, then pattern; the first
				// failure shows one toast. Values are trimmed, so "abc1234 " and "abc1234" count
				// as equal.
				if (TextUtils.isEmpty(checkCodeEditText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
				} else {
					if (!TextUtils.isEmpty(pwdEditText.getText().toString().trim())
							&& !TextUtils.isEmpty(pwdAgainEditText.getText().toString().trim())) {
						if (pwdEditText.getText().toString().trim()
								.equals(pwdAgainEditText.getText().toString().trim())) {

							Pattern p = Pattern.compile(ApiConfig.PASSWORD_PATTERN);
							Matcher m = p.matcher(pwdEditText.getText().toString().trim());
							if (m.matches()) {

								// Only the phone and code go to SMSSDK here; its result arrives
								// through the event handler registered in initViews.
								SMSSDK.submitVerificationCode("86", phone, checkCodeEditText.getText().toString().trim());
							}else{
								Toast.makeText(getApplicationContext(), "字母和数字的组合,长度为7到12位", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 处理修改密码请求的返回结果，成功后退出登录并跳转到登录界面
	 */
	protected void handleRegisterResult(String result) {
		try {
			// A malformed reply makes fromJson throw; a null one makes it return null, so reading
			// msg throws. Both cases land in the catch block and show no toast.
			RegistInfo resultInfo = gson.fromJson(result, RegistInfo.class);
			
			// The server message is shown for every parsed reply, whatever its status.
			Toast.makeText(this, resultInfo.msg, Toast.LENGTH_SHORT).show();
			
			// Status is compared as a string, so only the exact text "200" takes the logout path.
			if ("200".equals(resultInfo.status)) {
				if(!JPushInterface.isPushStopped(context)){
					   JPushInterface.stopPush(context);
					  }
				
				Intent intent = new Intent();       
                intent.setAction("ExitApp");     
                this.sendBroadcast(intent);
                
                
                Intent intent_close = new Intent();       
                intent_close.setAction("close");     
                this.sendBroadcast(intent_close);
                
                
                startActivity(new Intent(this,LoginActivity.class));
                // Session data and isLogin are cleared here, so the next SplashActivity launch
                // takes its not-logged-in branch to the login screen.
                UserSettings userSession = new UserSettings(context);
				userSession.clearUserData();
				SpUtils.putBoolean(context, "isLogin", false);
				finish();
			}
			
			// Runs on success too, since finish does not end this method.
			MyLoger.i(TAG, resultInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 验证手机号是否规则
	 */
	private boolean checkPhone(String phone) {
		// Both checks must pass: exactly 11 characters, and a full match of
		// ApiConfig.PHONE_PATTERN through checkPassword; a 10-character value fails at the first
		// check.
		if (checkLength(phone, 11) && checkPassword(phone)) {
			return true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * 校验value不为空，并长度为length位
	 */
	public static boolean checkLength(String value, int length) {
		// A null or empty value gives false before length is read, so null never throws.
		return !TextUtils.isEmpty(value) && value.length() == length;
	}

	/**
	 * 校验手机号
	 *
	 */
	public static boolean checkPassword(String value) {
		// Despite its name this matches the phone pattern; String.matches needs the whole value to
		// match.
		String regex = ApiConfig.PHONE_PATTERN;

		if (TextUtils.isEmpty(value)) {
			return false;
		} else {
			return value.matches(regex);
		}
	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterAllEventHandler();
		unregisterReceiver(closeReceiver);
		contentResolver.unregisterContentObserver(smsObserver);
		super.onDestroy();
		if (disposable != null && disposable.isCancelled() == false){
			disposable.cancel();
	    }
	}

	/**
	 * 注册短信监听内容观察者
	 */
	private Uri SMS_INBOX = null;
	private ContentResolver contentResolver;
	private SmsCodeObserver smsObserver;
	public void registerSmsObserver() {
		// With notifyForDescendants set to true, changes under child URIs of this one also trigger
		// onChange.
		SMS_INBOX = Uri.parse("content://sms");
		contentResolver = this.getContentResolver();
		smsObserver = new SmsCodeObserver(new Handler());
		contentResolver.registerContentObserver(SMS_INBOX, true, smsObserver);
	}

	/**
	 * 短信内容的观察者，监听验证码
	 */
	private class SmsCodeObserver extends ContentObserver {

		public SmsCodeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			String[] projection = new String[] {"_id", "address", "body", "type" };
			// Sorted by date descending, so the first row is the newest message; any change to the
			// SMS store re-reads that latest message.
			Cursor cursor = contentResolver.query(SMS_INBOX, projection, null, null, "date desc");
			if (cursor.moveToNext()) {
				String address = cursor.getString(cursor.getColumnIndex("address"));
				String body = cursor.getString(cursor.getColumnIndex("body"));
				int _id = cursor.getInt(cursor.getColumnIndex("_id"));
				String type = cursor.getString(cursor.getColumnIndex("type"));
				Log.i(TAG, "------> 收到新的短信:" + "来自=" + address + ",id="
						+ _id + ",类别=" + type);

				System.out.println("------> 收到新的短信:" + "来自=" + address
						+ ",id=" + _id + ",类别=" + type);

				// Only senders starting with one of the two prefixes are used; other messages
				// leave the field untouched.
				if (address != null && body != null && (address.startsWith("1065") || address.startsWith("1069"))) {
					if(body.startsWith("【掌淘科技】")){
						// Takes the 4 characters at indexes 14 to 17; a body shorter than 18
						// characters fills nothing.
						body = body.length() >= 18 ? body.substring(14, 18) : null;
						if (body != null) {
							checkCodeEditText.setText(body);
						}
					}else{
						// Other bodies give the 4 characters at indexes 8 to 11, but only when the
						// body has at least 12 characters.
						body = body.length() >= 12 ? body.substring(8, 12) : null;
						if (body != null) {
							checkCodeEditText.setText(body);
						}
					}
				}


			}
			// Closed whether or not a row was found.
			cursor.close();
		}
	}
}
