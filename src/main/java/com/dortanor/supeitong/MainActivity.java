/*
 * Runs the app's main screen: a five-tab bottom bar whose checked tab swaps a fragment into
 * frame_content, Baidu location updates that are posted to the server, and receivers for push and
 * close broadcasts. onCreate builds the HTTP and location clients, sends the stored token, wires
 * the tabs and may open a different fragment from the launch intent's extras. Location tracking
 * follows the stored "isAccept" flag: onResume starts it when the flag is true, and agreement
 * pushes change the flag through updateAcceptState. Receivers registered in onCreate are
 * unregistered in onDestroy, which also stops location and cancels the last location POST.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.fragment.AgreementFragment;
import com.dortanor.supeitong.fragment.FindFragment;
import com.dortanor.supeitong.fragment.HomeFragment;
import com.dortanor.supeitong.fragment.MakeMoneyFragment;
import com.dortanor.supeitong.fragment.ReleaseFragment;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.receiver.AlarmReceiver;
import com.dortanor.supeitong.receiver.CloseActivityReceiver;
import com.dortanor.supeitong.utils.JPushUtil;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

import handler.BackHandledInterface;

/**
 * Implements BackHandledInterface so a fragment can register itself through setSelectedFragment
 * and get the first chance at handling the back key in onBackPressed.
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener,
		BackHandledInterface {
	private Context context;
	// 接收推送
	public static final String MESSAGE_ACTION = "com.dortanor.supeitong.MESSAGE_RECEIVED_ACTION";
	public static final String AGREEMENT_ACTION = "com.dortanor.supeitong.AGREEMENT_RECEIVED_ACTION";
	public static final String TITLE_KEY = "title";
	private static final String TAG = "MainActivity";
	public static final String MESSAGE_KEY = "message";
	public static final String EXTRAS_KEY = "extras";
	/**
	 * Set true in onResume and false in onPause; being static, it is shared by all instances and
	 * readable without one.
	 */
	public static boolean resumed = false;
	private MessageReceiver messageReceiver;
	private boolean loading = false;
	private RadioGroup tab_group;
	private RadioButton tabHome, tabAgreement, tabRelease, tabMakeMoney, tabVipCenter;
	/**
	 * Comes from the launch intent's "is_status" extra and reaches AgreementFragment only until
	 * another tab is checked, since every other tab case clears it.
	 */
	private String isStatus;
	// 关闭收到的广播
	private CloseActivityReceiver closeReceiver;
	/**
	 * A single Bundle is reused as the arguments of every fragment built here, so keys pile up
	 * across tab switches: after Home puts "isFirst" and Agreement puts "is_status", both keys
	 * reach each later fragment that is given this bundle.
	 */
	private Bundle fragmentArgs;
	/**
	 * Read once in onCreate; the value 200 makes agreement pushes skip updateAcceptState.
	 */
	private int userStatus;
	/**
	 * Stays null until a fragment reports itself, in which case back presses go straight to the
	 * fragment manager.
	 */
	private BaseFragment currentFragment;
	private boolean isFirst = true;
	/**
	 * Colour resource for the checked tab's text; normalColor below is used for the other four.
	 */
	private int headColor = R.color.head_color;
	private int normalColor = R.color.normal_color;
	NewLoginUtils loginUtils;
	private HttpUtils httpClient;
	com.google.gson.Gson gson;
	UserSettings pageController;
	private LocationClient locationClient;
	String userId;
	/**
	 * Holds only the most recent location POST; each new fix overwrites it, so onDestroy can
	 * cancel no more than that one request.
	 */
	private HttpHandler<String> pendingRequest;
	private AlarmReceiver alarmReceiver;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = MainActivity.this;
		setContentView(R.layout.activity_main);
		fragmentArgs = new Bundle();
		loginUtils = new NewLoginUtils(context);
		httpClient = new HttpUtils();
		gson = new com.google.gson.Gson();
		@SuppressWarnings("unused")
		boolean accept = SpUtils.getBoolean(MainActivity.this, "isAccept", false);
		// 启动实时定位
		locationClient = new LocationClient(getApplicationContext());
		LocationHandler locationHandler = new LocationHandler();
		// 注册监听
		locationClient.registerLocationListener(locationHandler);
		// 配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为30分钟
		option.setScanSpan(60 * 30 * 1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		// Needs httpClient, so it has to stay after its creation above.
		requestToken();
		pageController = new UserSettings(MainActivity.this);
		userStatus = pageController.getUserType();
		tab_group = (RadioGroup) findViewById(R.id.rg);
		tabHome = (RadioButton) findViewById(R.id.rb_home);
		tabAgreement = (RadioButton) findViewById(R.id.rb_agreement);
		tabRelease = (RadioButton) findViewById(R.id.rb_release);
		tabMakeMoney = (RadioButton) findViewById(R.id.rb_makeMoney);
		tabVipCenter = (RadioButton) findViewById(R.id.rb_vipcenter);
		tab_group.setOnCheckedChangeListener(this);
		// Home is shown first and may be replaced right below; calling showFragment directly does
		// not check any radio button.
		showFragment(new HomeFragment());
		// If the intent has no extras, getExtras() returns null and the NPE is swallowed, leaving
		// Home on screen; if extras exist without "index", getInt returns 0 and FindFragment
		// opens.
		try {
			// 获取推送是否选中
			int selectedIndex = getIntent().getExtras().getInt("index");
			isStatus = getIntent().getExtras().getString("is_status");
			boolean isLong = getIntent().getExtras().getBoolean("isLong");
			FindFragment findFragment = new FindFragment();
			AgreementFragment fragment = new AgreementFragment();
			// Index 0 or 1 opens FindFragment with that index in its arguments, 4 checks the
			// agreement tab, and any other value keeps Home.
			switch (selectedIndex) {
			case 0:

				fragmentArgs.putInt("selectedIndex", selectedIndex);
				findFragment.setArguments(fragmentArgs);
				showFragment(findFragment);
				break;
			case 1:

				fragmentArgs.putInt("selectedIndex", selectedIndex);
				findFragment.setArguments(fragmentArgs);
				showFragment(findFragment);
				break;
			case 4:
				// Fires onCheckedChanged, which builds AgreementFragment with the isStatus read
				// above; this only works because the listener was set before this block.
				tabAgreement.setChecked(true);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
		closeReceiver = new CloseActivityReceiver(MainActivity.this);
		IntentFilter closeFilter = new IntentFilter("close");
		registerReceiver(closeReceiver, closeFilter);
		registerMessageReceiver();
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int checkId) {
		// Every check builds a fresh fragment, paints the checked tab with headColor and the other
		// four with normalColor.
		switch (checkId) {
		case R.id.rb_home:
			isStatus = null;
			selectedFragment = new HomeFragment();
			isFirst = true;
			fragmentArgs.putBoolean("isFirst", isFirst);
			selectedFragment.setArguments(fragmentArgs);
			tabHome.setTextColor(getResources().getColorStateList(headColor));
			tabAgreement.setTextColor(getResources().getColorStateList(normalColor));
			tabRelease.setTextColor(getResources().getColorStateList(normalColor));
			tabMakeMoney.setTextColor(getResources().getColorStateList(normalColor));
			tabVipCenter.setTextColor(getResources().getColorStateList(normalColor));
			break;
		case R.id.rb_agreement:
			selectedFragment = new AgreementFragment();
			// A null or empty isStatus is sent as "0"; a launch value such as "1" is passed
			// through unchanged.
			if (TextUtils.isEmpty(isStatus)) {
				fragmentArgs.putString("is_status", "0");
			} else {
				fragmentArgs.putString("is_status", isStatus);
			}
			selectedFragment.setArguments(fragmentArgs);
			tabHome.setTextColor(getResources().getColorStateList(normalColor));
		    tabAgreement.setTextColor(getResources().getColorStateList(headColor));
			tabRelease.setTextColor(getResources().getColorStateList(normalColor));
		    tabMakeMoney.setTextColor(getResources().getColorStateList(normalColor));
			tabVipCenter.setTextColor(getResources().getColorStateList(normalColor));
			break;
		case R.id.rb_release:
			isStatus = null;
			selectedFragment = new ReleaseFragment();
			tabHome.setTextColor(getResources().getColorStateList(normalColor));
			tabAgreement.setTextColor(getResources().getColorStateList(normalColor));
			tabRelease.setTextColor(getResources().getColorStateList(headColor));
			tabMakeMoney.setTextColor(getResources().getColorStateList(normalColor));
			tabVipCenter.setTextColor(getResources().getColorStateList(normalColor));
			break;
		case R.id.rb_makeMoney:
			isStatus = null;
			selectedFragment = new MakeMoneyFragment();
			tabHome.setTextColor(getResources().getColorStateList(normalColor));
			tabAgreement.setTextColor(getResources().getColorStateList(normalColor));
			tabRelease.setTextColor(getResources().getColorStateList(normalColor));
			tabMakeMoney.setTextColor(getResources().getColorStateList(headColor));
			tabVipCenter.setTextColor(getResources().getColorStateList(normalColor));
			break;
		case R.id.rb_vipcenter:
			isStatus = null;
			selectedFragment = new VIPCenterFragment();
			tabHome.setTextColor(getResources().getColorStateList(normalColor));
			tabAgreement.setTextColor(getResources().getColorStateList(normalColor));
			tabRelease.setTextColor(getResources().getColorStateList(normalColor));
			tabMakeMoney.setTextColor(getResources().getColorStateList(normalColor));
			tabVipCenter.setTextColor(getResources().getColorStateList(headColor));
			break;
		default:
			break;
		}
		if (selectedFragment != null) {
			showFragment(selectedFragment);
		}

	}

	Fragment selectedFragment = null;

	public void showFragment(Fragment fg) {
		if (!(fg instanceof HomeFragment) && !(fg instanceof ReleaseFragment)
				&& !(fg instanceof MakeMoneyFragment)) {
			boolean isVipCenter = fg instanceof VIPCenterFragment;
		}
		// replace() is never added to the back stack, so tab switches do not create back-stack
		// entries; commit() runs the transaction asynchronously.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fg).commit();

	}

	@Override
	public void onBackPressed() {
		// 判断当前Fragment是否处理back
		if (currentFragment == null || !currentFragment.handleBackPress()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}

	}

	@Override
	public void setSelectedFragment(BaseFragment fg) {
		currentFragment = fg;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销关闭广播
		unregisterReceiver(closeReceiver);
		// Both receivers were registered in onCreate, so each is unregistered exactly once here.
		unregisterReceiver(messageReceiver);
		locationClient.stop();
		// 断开网络连接
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			MyLoger.i(TAG, "取消网络请求");
			pendingRequest.cancel();
		}
	}

	/**
	 * Registered with MESSAGE_ACTION and AGREEMENT_ACTION, so onReceive handles only those two
	 * actions.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_ACTION.equals(intent.getAction())) {
				String extras = intent.getStringExtra(EXTRAS_KEY);
				if (!JPushUtil.isEmpty(extras)) {
					MyLoger.i(TAG, extras);
					// Only the extras "3" and "4" change the user flag; any other non-empty value
					// is just logged.
					if ("3".equals(extras)) {
						pageController.setUserFlag(3);
					} else if ("4".equals(extras)) {
						pageController.setUserFlag(4);
					}
				}
			} else if (AGREEMENT_ACTION.equals(intent.getAction())) {
				// 推送是否接单
				String temp = intent.getStringExtra("is_status");
				// The "num" extra, not "is_status", decides the new state; "is_status" only has to
				// be non-empty. For example is_status "1" with num "0" stops tracking.
				String num = intent.getStringExtra("num");
				MyLoger.i(TAG, "推送来了：is_status:" + temp + ",num:" + num);
				if (!TextUtils.isEmpty(temp)) {
					MyLoger.i(TAG, temp + ",num:" + num);
					if (userStatus != 200) {
						updateAcceptState(num);
					}
				}
			}
		}
	}

	public void registerMessageReceiver() {
		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY (1000) puts this receiver ahead of lower-priority receivers for
		// ordered broadcasts.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_ACTION);
		filter.addAction(AGREEMENT_ACTION);
		registerReceiver(messageReceiver, filter);
	}

	/**
	 * 定位
	 */
	public class LocationHandler implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			MyLocationData locData;
			if (location != null) {
				locData = new MyLocationData.Builder().accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// Fixes without a city name are not posted, so only fixes that carry an address
				// reach the server.
				if (!TextUtils.isEmpty(location.getCity())) {
					RequestParams param = new RequestParams();
					param.addBodyParameter("user_id", userId);
					// xpoint carries the latitude and ypoint the longitude, both as decimal
					// strings.
					param.addBodyParameter("xpoint", location.getLatitude() + "");
					param.addBodyParameter("ypoint", location.getLongitude() + "");
					param.addBodyParameter("address", location.getAddrStr());
					MyLoger.i(
							TAG,
							"user_id:" + userId + ",xpoint:" + location.getLatitude() + ",ypoint:"
									+ location.getLongitude() + ",address:" + location.getAddrStr());

					pendingRequest = httpClient.send(HttpMethod.POST,
							ApiConfig.UPDATE_LOGISTICS_URL, param, new LogResponseCallback(this));
				}
			}
		}

		@SuppressWarnings("unused")
		public void handleLocation(BDLocation location) {
		}
	}

	// 定时发送token广播，10分钟后开始，每小时一次
	@SuppressWarnings("unused")
	private void scheduleAlarm() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent();
		intent.setAction("token");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = SystemClock.elapsedRealtime() + 10 * 60 * 1000;
		MyLoger.i(TAG, "运行了。");
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 60 * 60 * 1000,
				pendingIntent);
	}

	@Override
	protected void onResume() {
		// Tracking starts only when "isAccept" is true; onPause does not stop it, so it keeps
		// running until onDestroy or a push with num "0".
		super.onResume();
		resumed = true;
		MyLoger.i(TAG, "MainActivity恢复");
		boolean accept = SpUtils.getBoolean(MainActivity.this, "isAccept", false);
		MyLoger.i(TAG, "isAccept:" + accept);
		// 启动实时定位
		if (accept) {
			locationClient.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	// 提交token
	final void requestToken() {
		String url = ApiConfig.INITIALISE_USER_URL;
		RequestParams params = new RequestParams();
		String token = SpUtils.getString(MainActivity.this, "token", null);
		params.addBodyParameter("token", token);
		httpClient.send(HttpMethod.POST, url, params, new InitResponseCallback(this));
	}

	// 更改是否接单的状态
	public void updateAcceptState(String is_status) {
		// Only the exact string "0" turns tracking off; null or any other value, e.g. "2", turns
		// it on. The flag is stored so the next onResume follows it.
		if ("0".equals(is_status)) {
			SpUtils.putBoolean(MainActivity.this, "isAccept", false);
			locationClient.stop();
		} else {
			SpUtils.putBoolean(MainActivity.this, "isAccept", true);
			locationClient.start();
		}
	}
}
