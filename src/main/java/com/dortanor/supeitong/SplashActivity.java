/*
 * Shows the splash screen with the app version and copies a bundled database if it is missing.
 * Connectivity broadcasts then drive what happens next. On reconnect, the receiver records whether
 * the installed version code differs from the stored one. It then either starts the version check
 * thread or schedules a jump after 2000 ms, depending on the "update" preference. On loss of
 * network it shows a blocking dialog pointing to settings. jumpToNextPage runs at most once and
 * routes to the guide, to an automatic login, or to the login screen.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.HttpUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.dortanor.supeitong.utils.FileUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;

import java.io.File;


/**
 * @Description: 闪屏界面，检测最新版本，实现自动更新。
 */

public class SplashActivity extends Activity {

	protected static final String TAG = "SplashActivity";
	protected static final int MSG_CODE_0 = 0;
	protected static final int MSG_CODE_1 = 1;
	protected static final int MSG_CODE_2 = 2;
	protected static final int MSG_CODE_3 = 3;
	protected static final int MSG_CODE_4 = 4;
	protected static final int MSG_CODE_5 = 5;
	protected static final int MSG_CODE_6 = 6;
	protected static final int MSG_CODE_7 = 7;
	protected static final int MSG_CODE_8 = 8;

	TextView updateInfoView;
	String downloadUrl;
	String downloadPath;
	boolean checkUpdate;

	private TextView versionView;

	String updateMessage;
	Boolean dialogShown = false;
	Handler handler = new SplashHandler(this);
	private Gson gson;

	private boolean isFirstEnter;
	private String userPhone;


	private AlertDialog networkDialog;


	private AlertDialog upgradeDialog;
	private NetWorkReceiver networkReceiver;
	private HttpUtils netHelper;
	private boolean allowCheck = true;
	/**
	 * Together with showNoNetworkAlert this makes each connectivity change act once; true means
	 * the next connected broadcast runs the check.
	 */
	private boolean wasConnected = true;
	boolean showNoNetworkAlert = true;
	private boolean checking = false;
	private Context activityContext;
	private Runnable jumpRunnable;
	/**
	 * Set by jumpToNextPage so that later calls return at once.
	 */
	private boolean jumped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		//已有任务被带到前台时，不再重复启动闪屏
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// Nothing is registered on this path and networkReceiver stays null, which onDestroy
			// checks for.
			finish();
		} else {
			activityContext = this;
			UserSettings userSession = new UserSettings(this);
			userSession.setTips(true);
			netHelper = new HttpUtils();
			MyLoger.e(TAG, "onCreate");
			versionView = (TextView) findViewById(R.id.tv_main_version);
			versionView.setText("版本号" + getVersionName());
			updateInfoView = (TextView) findViewById(R.id.tv_update_info);
			// Defaults to true, so a missing preference means the update check runs.
			checkUpdate = SpUtils.getBoolean(this, "update", true);
			copyDatabaseIfMissing();
			//注册网络变化的广播接收者
			IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			networkReceiver = new NetWorkReceiver();
			// This receiver is what starts the version check or the delayed jump; it is
			// unregistered in onDestroy.
			registerReceiver(networkReceiver, filter);
		}
	}

	/**
	 * 获取版本名称
	 *
	 * @return 版本名称
	 */
	final String getVersionName() {
		PackageManager packageManager = getPackageManager();
		// Stays empty when the package lookup fails, so the label reads "版本号" with no number.
		String versionName = "";
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/** 获取版本号 */
	private int getVersionCode() {
		PackageManager packageManager = getPackageManager();
		// On lookup failure this returns 0, which equals the default stored myVersion, so the
		// first-enter flag is then not set.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	final void showExitDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// The exit text is appended directly to updateMessage, with no separator.
		builder.setMessage(updateMessage + "点击确认退出!");

		builder.setPositiveButton("确认退出", new SplashExitClickListener(this) );
		builder.show();
	}

	private void copyDatabaseIfMissing() {
		try {

			File f = new File(getFilesDir(), "sptdic.db");
			// Copies when the file is absent or zero bytes long; exceptions are only printed, so
			// the splash flow goes on.
			if (!f.exists() || f.length() <= 0) {
				FileUtils.copyFileFromAssetsToDbpath(getApplicationContext(), "sptdic.db");
			} else {
				Log.i(TAG, "无需拷贝");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	final void startUpdateDownload() {
		// Runs the version check off the main thread; the thread is given this activity.
		new SplashVersionCheckThread(this).start();
	}

	/**
	 * 跳转到下一界面
	 */
	public void jumpToNextPage() {
		// Runs once: a second version-check reply, or one arriving after the user left, is dropped.
		if (jumped || isFinishing()) {
			return;
		}
		jumped = true;
		//没有网络，手动连接网络后，的dismiss
		if(networkDialog!=null){
			MyLoger.i(TAG,"dialog消失");
			networkDialog.dismiss();
		}
		//判断是否之前已经登录过

		boolean isLogin = SpUtils.getBoolean(this, "isLogin", false);
		MyLoger.i(TAG,"isLogin:"+isLogin);

		MyLoger.i(TAG,"isFirstEnter:"+isFirstEnter);

		// The receiver sets isFirstEnter before it starts the check or schedules the jump, so the
		// value is current here.
		if (isFirstEnter) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		} else {
			if (isLogin) { //登录了
				
				SpUtils.getString(this, "user_phone", null);
				SpUtils.getString(this, "user_pwd", null);
				// Unlike the other branches this does not finish the splash; what follows depends
				// on the callback built with this activity.
				new NewLoginUtils(this).login(false, new SplashStatusCallback(this));

			} else {//未登录，跳转登录界面
				if(networkDialog!=null){
					MyLoger.i(TAG,"dialog消失");
					networkDialog.dismiss();
				}
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}
		}
	}


	protected void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级");
		builder.setCancelable(false);
		// The dialog cannot be cancelled, so one of the two buttons must be chosen; the message is
		// set only when updateMessage is non-null.
		if (updateMessage != null) {
			builder.setMessage(updateMessage);
		}
		builder.setPositiveButton("马上升级", new SplashUpdateClickListener(this));
		builder.setNegativeButton("以后再说", new SplashDialogClickListener(this));

		if(networkDialog!=null){
			//防止升级dialog显示出来，但是网络发生了变化，做出的处理
			networkDialog.dismiss();
		}
		upgradeDialog = builder.create();
		// Showing on an activity whose window is gone throws; the failure is only logged, and no
		// jump is made from here.
		try{
			upgradeDialog.show();
		}catch(Exception e){
			MyLoger.i(TAG,"弹窗异常了");

		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLoger.i(TAG,"销毁");
		// Removes the pending jump runnable and any queued messages, so nothing navigates after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		
		//判断广播不为null，才进行注销
		if(networkReceiver!=null){
			unregisterReceiver(networkReceiver);
		}
		// Dismissing both dialogs keeps them from outliving the activity window.
		if(upgradeDialog!=null){
			upgradeDialog.dismiss();
		}
		if(networkDialog!=null){
			networkDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLoger.e(TAG, "onResume");
	}

	/**
	 * 延迟2000毫秒, 跳转下一界面
	 */
	public void jumpAfterDelay() {
		// Posted on the activity handler; an earlier pending jump is replaced.
		if (jumpRunnable != null) {
			handler.removeCallbacks(jumpRunnable);
		}
		jumpRunnable = new SplashRunnable(this);
		// onDestroy clears this 2000 ms post if the activity ends first.
		handler.postDelayed(jumpRunnable, 2000);
	}

	public class NetWorkReceiver extends BroadcastReceiver {
		final SplashActivity activity = SplashActivity.this;

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Offline only when neither Wi-Fi nor mobile is connected; a null NetworkInfo counts
			// as not connected.
			if ((wifi == null || !wifi.isConnected()) && (mobile == null || !mobile.isConnected())) {
				if (showNoNetworkAlert) {						
					// Re-arms the connected branch. For example, online, then offline, then online
					// runs the check twice, and the jumped flag stops the second result from
					// navigating again.
					wasConnected = true;				
					showNoNetworkAlert = false;

					AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);

					builder.setMessage("哎呦，网络不给力，请前去设置！");

					builder.setPositiveButton("设置", new NetWorkSettingsClickListener(this) );

					if (upgradeDialog!=null) {
						upgradeDialog.dismiss();
					}
					networkDialog = builder.create();
					// Not cancelable, so the settings button is the only way out while offline.
					networkDialog.setCancelable(false);
					try{
						networkDialog.show();
					}catch(Exception e){
						MyLoger.i(TAG,"网络弹窗异常了");
					}
					MyLoger.i(TAG,"没有网络");
				}
			} else {
				if (wasConnected) {
					// Repeated connected broadcasts are ignored from here until an offline one
					// re-arms this branch.
					wasConnected = false;
					showNoNetworkAlert = true;
					MyLoger.i(TAG,"有网络");
					
					//网络改变时调用，判断是否是安装好后第一次开启
					//0.获取存储在preferences中的myVersion(安装前版本号)，第一次默认为0
					int myVersion = SpUtils.getInt(SplashActivity.this, "myVersion", 0);
					//获取nowVersion(安装后版本号)
					int nowVersion = getVersionCode();
					MyLoger.i(TAG,"myVersion:" + myVersion + "nowVersion:" + nowVersion);
					
					//2.比较两个版本号
					if (myVersion != nowVersion) {
						//安装成功后进行第一次开启
						//1.进入新特性页面
						
						SpUtils.putBoolean(context, "isFirstEnter", true);
						//3.将nowVersion保存到preferences中
						SpUtils.putInt(context, "myVersion", nowVersion);
					}
					// Defaults to true when never written; this class never writes it false.
					isFirstEnter = SpUtils.getBoolean(SplashActivity.this, "isFirstEnter",true);
					MyLoger.i(TAG,"update:" + checkUpdate);
					if(checkUpdate){//判断是否检查更新
						MyLoger.i(TAG,"走了这里1");
						//1.检查更新
						startUpdateDownload();
					}else{
						MyLoger.i(TAG,"走了这里2");
						//2.延时2s后跳转
						jumpAfterDelay();	
					}
				}
			}
		}
	}

}
