/*
 * Signs a user in with phone number and password, then sets the phone number as the push alias.
 * The login tap hashes the trimmed password, posts it with the phone number and keeps the request
 * handle so onDestroy can cancel it. LoginRequestCallback receives the reply. On status "200",
 * handleLoginResponse resumes push if it was stopped, queues the alias on aliasHandler, stores the
 * login in SpUtils and opens MainActivity. The two TagAliasCallback instances log the push result,
 * and on code 6002 they queue the alias again through aliasHandler 30 seconds later.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;


import com.dortanor.supeitong.domain.LoginInfo;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.JPushUtil;
import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Set;
import java.util.UUID;


/**
 * 登录之后 调用极光推送的方法
 */
public class LoginActivity extends Activity implements OnClickListener {
	private static final String TAG = "LoginActivity";
	private HttpUtils httpClient;
	private com.google.gson.Gson gson;
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	private TextView forgetPasswordText;
	private TextView registText;
	private EditText usernameInput;
	private EditText passwordInput;
	private String username;
	private String password;
	/**
	 * The hashed password, sent with the login request and also stored as user_pwd.
	 */
	private String passwordHash;

	private int retryCount = 0;
	// 用来设置 是否登录成功了
	private boolean isLogin = false;
	private HttpHandler<String> pendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去除不必要的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_login);

		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		
		/** 网络请求客户端初始化 */
		httpClient = new HttpUtils();
		// HttpUtils retries a failed login request once.
		httpClient.configRequestRetryCount(1);
		gson = new Gson();
		initViews();

	}

	public void initViews() {
		forgetPasswordText = (TextView) findViewById(R.id.forget_password);
		registText = (TextView) findViewById(R.id.regist);
		Button loginButton = (Button) findViewById(R.id.bt_login);
		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);

		forgetPasswordText.setOnClickListener(this);
		boolean isfirst = getIntent().getBooleanExtra("isFirstEnter", false);
		registText.setOnClickListener(this);
		loginButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// When FastDoubleClick.isFastDoubleClick(3000) returns true, the tap is only logged
			// and no request is sent.
			if (!FastDoubleClick.isFastDoubleClick(3000)) {
				// 如果输入框不为空
				username = usernameInput.getText().toString().trim();
				password = passwordInput.getText().toString().trim();
				// Both fields are checked after trimming, so input made only of spaces counts as
				// empty.
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {

					String url = ApiConfig.LOGIN_URL;
					RequestParams params = new RequestParams();
					params.addBodyParameter("user_phone", username);
					// The password is hashed with SHA and that result with MD5; only the hash is
					// sent and stored.
					passwordHash = MD5Utils.MD5(MD5Utils.SHA(password));
					params.addBodyParameter("user_pwd", passwordHash);
					pendingRequest = httpClient.send(HttpMethod.POST, url, params, new LoginRequestCallback(this));

				} else {
					Toast.makeText(this, "输入框不能为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				MyLoger.i(TAG, "重复点击");
			}
			break;
		case R.id.forget_password:
			Intent intentToFindPassword = new Intent(this, ForgetPwdActivity.class);
			startActivity(intentToFindPassword);
			break;
		case R.id.regist:
			Intent intentToRegist = new Intent(this, RegistActivity.class);
			startActivity(intentToRegist);
			break;
		default:
			break;
		}

	}

	/**
	 * 请求成功的时候 执行的方法
	 * 
	 * @param response
	 */
	protected void handleLoginResponse(String response) {
		try {
			// A reply that Gson cannot parse goes to the catch below and shows a slow-network
			// toast.
			LoginInfo info = gson.fromJson(response, LoginInfo.class);
			// The server's msg is shown whether the login succeeded or not.
			Toast.makeText(this, info.msg, Toast.LENGTH_SHORT).show();
			// 如果登录成功
			if ("200".equals(info.status)) {
				isLogin = true;
				// 让极光推送继续推送消息
				if (JPushInterface.isPushStopped(this)) {
					JPushInterface.resumePush(this);
				}
				// The alias is set only when JPushUtil accepts the phone number; the login goes
				// ahead either way.
				if (!JPushUtil.isValidTagAndAlias(username)) {
					MyLoger.i(TAG, "不符合规范的别名");
				} else {
				// onlyNumber, the phone number followed by a random UUID, is only logged; the
				// alias is the bare phone number.
				String onlyNumber = new StringBuffer().append(username).append(UUID.randomUUID().toString()).toString();
				MyLoger.i(TAG, "onlyNumber" + onlyNumber);
				// 设置极光推送的别名
				aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_ALIAS, username));
				}
				// Stored before leaving this screen: the login flag, the token, the phone number
				// and the hashed password, not the plain one.
				SpUtils.putBoolean(this, "isLogin", isLogin);
				SpUtils.putString(this, "token", info.token);
				SpUtils.putString(this, "user_phone", username);
				SpUtils.putString(this, "user_pwd", passwordHash);
				// finish removes the login screen, so Back from MainActivity does not return to
				// it.
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else {
				// Any status other than "200" keeps the user here with the server message shown.
				isLogin = false;
			}
			MyLoger.i(TAG, info.toString());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			Toast.makeText(this, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	final TagAliasCallback tagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 30 秒后调用 Handler 重新设置别名
				aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 30);
				break;
			case 6020:
				logs = "tag limit exceed.";
			// With no break before it, code 6020 falls into this case and is logged as a general
			// failure with its code.
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	final TagAliasCallback aliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 30 秒后调用 Handler 重新设置别名
				aliasHandler.sendMessageDelayed(aliasHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 30);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}

	};
	/**
	 * Built on the main thread, so JPush calls from it run on the UI thread. MSG_SET_ALIAS needs a
	 * String in obj and MSG_SET_TAGS needs a Set<String>.
	 */
	final Handler aliasHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagsCallback);
				break;
			default:
				break;
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// pendingRequest is null until the first login request; a request that is already
		// cancelled is left alone.
		if (null != pendingRequest) {
			if (!pendingRequest.isCancelled()) {
				MyLoger.i(TAG, "取消网络请求");
				pendingRequest.cancel();
			}
		}
	};

}
