/*
 * Re-logs the user in with the phone number and password saved in the "config" preferences, and
 * passes the server's status to a LoginCallback. The plain path posts the credentials at once. The
 * retry path shows a spinning, non-cancelable dialog and posts them after 3 seconds. processData
 * parses the reply with Gson. On "200" it stores the new token. On "201" or "202" it clears the
 * login state and user data, opens LoginActivity and finishes the current screen, so the context
 * must then be an Activity. Any other status goes to the callback unchanged.
 */
package com.dortanor.supeitong.utils;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import login.LoginCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;





import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.LoginActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.LoginInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;

public class NewLoginUtils {
	/**
	 * Set on each login call and read again later by the delayed retry Runnable, so the values in
	 * use are the ones from the latest call.
	 */
	String username;
	String password;
	Context context;
	protected final String TAG = "NewLoginUtils";
	/**
	 * A no-argument Handler binds to the looper of the thread that builds this object, so
	 * construct it on a thread that has one, such as the main thread.
	 */
	private Handler myHandler = new Handler();
	
	public NewLoginUtils(Context context){
		this.context = context;
	}
	
	/**
	 * token过期时重新登录，只刷新保存的token
	 */
	public static void login(Context context){
		// The callback ignores the result, so the only effect here is the token that processData
		// saves when the status is "200".
		new NewLoginUtils(context).login(new LoginCallback(){

			@Override
			public void onResult(String result) {
			}
		});
	}
	
	public void login(LoginCallback loginCallback){
		login(false, loginCallback);
	}
	
	public void login(boolean isRetryLogin, final LoginCallback loginCallback){
		username = SpUtils.getString(context, "user_phone", null);
		password = SpUtils.getString(context, "user_pwd", null);
		
		// If either stored value is null or empty, nothing is sent and the callback is never
		// called.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			if(!isRetryLogin){
				HttpUtils httpClient = new HttpUtils();
				String url = ApiConfig.LOGIN_URL;
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_phone", username);
				params.addBodyParameter("user_pwd", password);
				httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
						// On this path a transport failure is reported to the callback as null.
						loginCallback.onResult(null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> data) {
						String result = data.result;
						processData(result, loginCallback);
					}
				});
			}else{
				// Retry path: a waiting dialog stays up for 3 seconds before the same login
				// request is posted.
				View view = LayoutInflater.from(context).inflate(R.layout.afresh_dialog, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				// Zero spacing lets the inflated layout fill the dialog window.
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
				Window window = dialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				window.setGravity(Gravity.CENTER_VERTICAL);
				// Width and height both come from DensityUtil.dip2px for 200, and are applied
				// after show() through the window's attributes.
				int width = DensityUtil.dip2px(context, 200);
				int height = DensityUtil.dip2px(context, 200);
				params.width = width;
				params.height = height;
				dialog.getWindow().setAttributes(params);
				
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				iv.startAnimation(getAnimation());
				
				// After 3000 ms the request is queued and the dialog is dismissed straight away,
				// without waiting for the response.
				myHandler.postDelayed(new Runnable(){

					@Override
					public void run() {
						HttpUtils httpClient = new HttpUtils();
						String url = ApiConfig.LOGIN_URL;
						RequestParams params = new RequestParams();
						params.addBodyParameter("user_phone", username);
						params.addBodyParameter("user_pwd", password);
						httpClient.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>(){
							
							@Override
							public void onFailure(HttpException error, String msg) {
								// Unlike the first path, a failure here only shows a toast and
								// never calls loginCallback.
								Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
							}
							
							@Override
							public void onSuccess(ResponseInfo<String> data) {
								String result = data.result;
								processData(result, loginCallback);
							}
						});
						dialog.dismiss();
					}

				}, 3000);
			}
		}
	}
	
	public RotateAnimation getAnimation(){
		// Pivot 0.5/0.5 relative to the view spins it about its own centre: one full turn per 1000
		// ms, repeated Integer.MAX_VALUE times.
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	public void processData(String result, LoginCallback loginCallback) {
		// The status is compared as text, so the server codes match only as the strings "200",
		// "201" and "202".
		LoginInfo info = new Gson().fromJson(result, LoginInfo.class);
		MyLoger.i("LoginUtils", info.toString());
		if("200".equals(info.status)){
			// The refreshed token goes under "token", the key SystemUtils reads when it posts an
			// evaluation.
			SpUtils.putString(context, "token", info.token);
			loginCallback.onResult(info.status);
		}else if("201".equals(info.status)){
			// "201" means a wrong password: the isLogin flag is cleared, stored user data is
			// dropped and the user is sent back to LoginActivity.
			SpUtils.putBoolean(context, "isLogin", false);
			
			UserSettings session = new UserSettings(context);
			session.clearUserData();
			Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity)context).finish();
		}else if("202".equals(info.status)){
			// "202" means an unknown user and takes the same logout steps as "201", with a
			// different toast.
			SpUtils.putBoolean(context, "isLogin", false);
			
			UserSettings session = new UserSettings(context);
			session.clearUserData();
			Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
			context.startActivity(new Intent(context, LoginActivity.class));
			((Activity)context).finish();
		}else{
			// Any other status, null included, is handed to the callback as it stands.
			loginCallback.onResult(info.status);
		}
	}
}
