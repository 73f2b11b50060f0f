/*
 * Shows the user's followed routes as a list of either car sources or goods sources, with a radio
 * tab choosing which one. onCreate reads the saved latitude, longitude and user id, then builds
 * the views, and checking the car tab there fires onCheckedChanged, which makes the first request.
 * requestList posts the form to the server through xUtils and hands the reply to a
 * FocusLineRequestCallback; parseResult turns the JSON into the list. The flags pullRefreshing and
 * loadingMore, and the fields focusLines, adapter and requestTask, are shared by the request,
 * parse, tab, refresh and broadcast paths. A FOLLOW_RECEIVED_ACTION broadcast reloads the shown
 * tab, or shows a toast when it names the other tab.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.CarsProfilesActivity;
import com.dortanor.supeitong.GoodsProfilesActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.MyFocusLineCarOrGoodsInfo;
import com.dortanor.supeitong.domain.MyFocusLineCarOrGoodsInfo.FocusLineCarOrGoodsInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.dortanor.supeitong.view.XListView.IXListViewListener;
import com.google.gson.Gson;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的关注路线-Activity
 *
 */
public class MyFocusLineActivity extends Activity implements OnClickListener, OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, IXListViewListener {
	private static final String TAG = "MyFocusLineActivity";
	Button addButton;

	RadioButton carRadio;
	private RadioButton goodsRadio;
	/**
	 * Read once in onCreate with a null default, then sent as from_xpoint, while longitude goes as
	 * from_ypoint.
	 */
	String latitude;
	String longitude;
	private TextView titleText;
	// 消息接收器
	private MessageReceiver receiver;
	private LocationClient locationClient;
	// 当前的用户ID
	private String userId;
	// 路线列表清单
	private List<FocusLineCarOrGoodsInfo> focusLines;
	private FocusLineAdapter adapter;
	private HttpUtils httpClient;
	// json解析用到
	private Gson gson;
	/**
	 * Holds the newest request only; each requestList call overwrites it, so tab switches and
	 * onDestroy can cancel just the latest one.
	 */
	private HttpHandler<String> requestTask;
	private TextView releaseText;
	LinearLayout noSignalLayout;
	XListView listView;
	private Context context;
	/**
	 * Together with loadingMore, chooses the branch of parseResult. When both are false, the list
	 * is replaced rather than appended to.
	 */
	boolean pullRefreshing;
	boolean loadingMore;
	/**
	 * Created when the activity is constructed, so delayed refresh runnables are posted to the
	 * main looper.
	 */
	Handler handler = new Handler();
	private SoundPool soundPool;
	private int soundId;
	/**
	 * These are resource ids, not colour values; onCheckedChanged resolves them through
	 * getColorStateList.
	 */
	private int selectedColor = R.color.white;
	private int unselectedColor = R.color.head_color;
	// 广播附加数据的key
	public static String EXTRAS_KEY = "extras";
	private String carTitle = "车源路线";// 车源路线标题
	private String goodsTitle = "货源路线";
	TextView infoText;
	ImageView loadingView;
	// 消息的action
	public static final String FOLLOW_RECEIVED_ACTION = "com.dortanor.supeitong.FOLLOW_RECEIVED_ACTION";
	/**
	 * Static, so it is shared by every instance. It is true only between onResume and onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Reset to 1 whenever the list is reloaded from scratch.
	 */
	int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_focusline);
		context = this;
		httpClient = new HttpUtils();
		gson = new Gson();
		latitude = SpUtils.getString(context, "latitude", null);
		longitude = SpUtils.getString(context, "longitude", null);
		// 得到当前的用户ID
		UserSettings session = new UserSettings(context);
		userId = session.getUserId();
		// Must run after httpClient, gson, userId and the coordinates are set. Checking the car
		// tab inside initViews sends the first request at once.
		initViews();

		// 自定义推送消息
		receiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(FOLLOW_RECEIVED_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	public void initViews() {
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_back);
		btnBack.setOnClickListener(this);
		releaseText = (TextView) findViewById(R.id.tv_release);
		releaseText.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		// 设置XListView控件
		listView.setXListViewListener(this);
		infoText = (TextView) findViewById(R.id.tv_info);
		loadingView = (ImageView) findViewById(R.id.iv_loading);
		// Starts spinning at once, because the first request goes out while initViews is still
		// running.
		loadingView.startAnimation(createLoadingAnimation());
		noSignalLayout=(LinearLayout)findViewById(R.id.ll_noSignal);
		// 设置选项卡
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
		// The listener is attached before setChecked(true), so that check triggers
		// onCheckedChanged and loads the car list.
		radioGroup.setOnCheckedChangeListener(this);
		carRadio = (RadioButton) findViewById(R.id.rb_car);
		goodsRadio = (RadioButton) findViewById(R.id.rb_goods);
		carRadio.setChecked(true);
		// 重新加载
		Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
	}

	// 创建加载视图动画
	public RotateAnimation createLoadingAnimation() {
		// Pivots at half the view's own width and height, so the icon spins about its centre, one
		// full turn per 1000 ms.
		RotateAnimation rotateAnimation = new RotateAnimation(0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		// 设置动画时间
		rotateAnimation.setDuration(1000);
		// 无限旋转
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps a late reply from updating views of a destroyed activity.
		if (requestTask != null && !requestTask.isCancelled()) {
			requestTask.cancel();
		}
		// Android throws IllegalArgumentException for a receiver that isn't registered; onCreate
		// always registers this one.
		unregisterReceiver(receiver);
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * 向服务器请求路线列表数据
	 *
	 * @param url
	 * @param fromXpoint
	 * @param fromYpoint
	 * @param page
	 */
	public void requestList(String url, String fromXpoint, String fromYpoint, String page, String pageRows) {
		// Every value is sent as a POST body field, together with the current user id.
		RequestParams params = new RequestParams();
		// 将用户ID作为参数的一部分先绑定上去
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("from_xpoint", fromXpoint);
		params.addBodyParameter("from_ypoint", fromYpoint);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", pageRows);
		MyLoger.i(TAG, "user_id:" + userId + ",from_xpoint:" + fromXpoint + ",from_ypoint:" + fromYpoint + ",page:"
				+ page + ",page_rows:" + pageRows);
		// The returned handler is kept so the request can be cancelled, and the callback is given
		// this activity.
		requestTask = httpClient.send(HttpMethod.POST, url, params, new FocusLineRequestCallback(this));
	}

	/**
	 * 解析服务器端返回的数据
	 *
	 * @param data
	 */
	public void parseResult(String data) {
		// Any exception in parsing or view updates is caught here, and the retry layout is shown
		// in place of the list and the loading view, as on a failed request.
		try {
			// Gson returns null for a null or empty reply, so the next line then throws and the
			// catch shows the retry layout.
			MyFocusLineCarOrGoodsInfo info = gson.fromJson(data, MyFocusLineCarOrGoodsInfo.class);
			MyLoger.i(TAG, info.toString());
			listView.setVisibility(View.VISIBLE);
			// The three branches are: pull-refresh appends, load-more replaces, and any other case
			// (tab switch, first load, retry, broadcast) also replaces.
			if (pullRefreshing) {
				if ("200".equals(info.status)) {
					// Load-more stays enabled only when num is exactly "10". For example, "10"
					// enables it, while "7" or "010" disables it.
					if (!"10".equals(info.num)) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// This branch appends to the existing list, so an earlier reply must already
					// have set focusLines and adapter. Otherwise the failure is caught below.
					for (FocusLineCarOrGoodsInfo focusLinesInfo : info.data) {
						focusLines.add(focusLinesInfo);
					}
					adapter.notifyDataSetChanged();
				}
				else if ("202".equals(info.status)) {
					listView.setVisibility(View.GONE);
					addButton.setVisibility(View.VISIBLE);
					// 没信号
					if (noSignalLayout.getVisibility() == View.VISIBLE) {
						noSignalLayout.setVisibility(View.GONE);
					}
					if (infoText.getVisibility() == View.VISIBLE) {
						infoText.setVisibility(View.GONE);
					}
				}
			} else if (loadingMore) {
				if ("200".equals(info.status)) {
					// With num "0", the info text is shown and the adapter is still rebuilt from
					// info.data, while the list stays visible from the earlier setVisibility.
					if ("0".equals(info.num)) {
						listView.setPullLoadEnable(false);
						// 没信号
						if (noSignalLayout.getVisibility() == View.VISIBLE) {
							noSignalLayout.setVisibility(View.GONE);
						}
						if (addButton.getVisibility() == View.VISIBLE) {
							addButton.setVisibility(View.GONE);
						}
						infoText.setVisibility(View.VISIBLE);
						focusLines = info.data;
						adapter = new FocusLineAdapter(focusLines);
						listView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);
						// A num that is not numeric throws NumberFormatException here, and that
						// sends the whole reply to the catch block.
						Integer.parseInt(info.num);
						if (!"10".equals(info.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						listView.setVisibility(View.VISIBLE);

						focusLines = info.data;
						adapter = new FocusLineAdapter(focusLines);
						listView.setAdapter(adapter);

					}
				} else if ("202".equals(info.status)) {
					listView.setVisibility(View.GONE);
					// 没信号
					if (noSignalLayout.getVisibility() == View.VISIBLE) {
						noSignalLayout.setVisibility(View.GONE);
					}
					if (infoText.getVisibility() == View.VISIBLE) {
						infoText.setVisibility(View.GONE);
					}
					addButton.setVisibility(View.VISIBLE);
				}
				// 点击切换导航，或者刚进入页面加载的时候
			} else {
				if ("200".equals(info.status)) {
					// The same num handling as the load-more branch: "0" shows the info text and
					// hides the add button, and any other count enables load-more only at "10".
					if ("0".equals(info.num)) {
						// 没信号
						if (noSignalLayout.getVisibility() == View.VISIBLE) {
							noSignalLayout.setVisibility(View.GONE);
						}
						if (addButton.getVisibility() == View.VISIBLE) {
							addButton.setVisibility(View.GONE);
						}
						listView.setPullLoadEnable(false);
						infoText.setVisibility(View.VISIBLE);
						focusLines = info.data;
						adapter = new FocusLineAdapter(focusLines);
						listView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// A num that is not numeric throws here and reaches the catch block.
						Integer.parseInt(info.num);
						if (!"10".equals(info.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						focusLines = info.data;
						adapter = new FocusLineAdapter(focusLines);
						listView.setAdapter(adapter);
					}
				} else if ("202".equals(info.status)) {
					listView.setVisibility(View.GONE);
					// 没信号
					if (noSignalLayout.getVisibility() == View.VISIBLE) {
						noSignalLayout.setVisibility(View.GONE);
					}
					if (infoText.getVisibility() == View.VISIBLE) {
						infoText.setVisibility(View.GONE);
					}
					addButton.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			MyLoger.i(TAG, "parse failed: " + e);
			// Hides the list and stops the spinner, so only the retry layout holding btn_refresh
			// is left.
			listView.setVisibility(View.GONE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 当选项卡被切换的时候，把请求线程关闭掉
		if (requestTask != null && !requestTask.isCancelled()) {
			MyLoger.i(TAG, "切换:线程关闭");
			requestTask.cancel();
		}
		// Clearing both flags and the page makes the reply for the new tab replace the list
		// instead of being appended to it.
		pullRefreshing = false;
		loadingMore = false;
		page = 1;
		addButton.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
		noSignalLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Shows the spinner again, because initViews' animation may have ended with a
		// clearAnimation on a failed parse.
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(createLoadingAnimation());

		// The checked id picks the endpoint, the title text and which radio gets the selected
		// colour.
		switch (checkedId) {
		case R.id.rb_car:
			MyLoger.i(TAG, "车源");
			releaseText.setText(carTitle);
			// 单选钮切换时，文字颜色随之改变
			carRadio.setTextColor(getResources().getColorStateList(selectedColor));
			goodsRadio.setTextColor(getResources().getColorStateList(unselectedColor));
			requestList(ApiConfig.FOLLOW_CAR_LIST_URL, latitude, longitude, null, null);
			break;
		case R.id.rb_goods:
			MyLoger.i(TAG, "货源");
			releaseText.setText(goodsTitle);
			carRadio.setTextColor(getResources().getColorStateList(unselectedColor));
			goodsRadio.setTextColor(getResources().getColorStateList(selectedColor));
			requestList(ApiConfig.FOLLOW_GOODS_LIST_URL, latitude, longitude, null, null);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The add button and the release text both open the add screen, so that the empty state
		// and the header lead to the same place.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_add:
			openAddActivity();
			break;
		// 重新刷新数据
		case R.id.btn_refresh:
			// Like a tab switch, this clears pullRefreshing and loadingMore, so the reply replaces
			// the list instead of being appended after a failed load-more.
			pullRefreshing = false;
			loadingMore = false;
			page = 1;
			addButton.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			// The retry reloads whichever tab is checked at the moment.
			if (carRadio.isChecked()) {
				requestList(ApiConfig.FOLLOW_CAR_LIST_URL, latitude, longitude, null, null);
			} else {
				requestList(ApiConfig.FOLLOW_GOODS_LIST_URL, latitude, longitude, null, null);
			}
			break;
		case R.id.tv_release:
			openAddActivity();
			break;
		}
	}

	/**
	 * 打开添加页面
	 */
	public void openAddActivity() {
		Intent intent = new Intent(context, AddFocusLineActivity.class);
		// The current tab decides the "type" extra, "car" or "goods", given to
		// AddFocusLineActivity.
		if (carRadio.isChecked()) {
			intent.putExtra("type", "car");
		} else {
			intent.putExtra("type", "goods");
		}
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// After 500 ms on the main thread, a FocusLineRefreshRunnable built with this activity
		// runs.
		handler.postDelayed(new FocusLineRefreshRunnable(this), 500);
	}

	@Override
	public void onLoadMore() {
		// After the same 500 ms delay, a FocusLineRefresh built with this activity runs.
		handler.postDelayed(new FocusLineRefresh(this), 500);

	}

	// 完成刷新加载
	final void onRefreshComplete() {
		// 控件停止运动，还原成原来的状态
		listView.stopRefresh();
		// Both stop calls run, so whichever gesture is active is reset.
		listView.stopLoadMore();

		// 时间格式
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 时间
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String firstShowString = dateFormat.format(date);
		listView.setRefreshTime(firstShowString);
	}

	/**
	 * 进入相应的页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		// The item is read from the adapter the list reports, so the position is read in that
		// adapter's numbering.
		Adapter adapter = parent.getAdapter();
		FocusLineCarOrGoodsInfo info = (FocusLineCarOrGoodsInfo) adapter
				.getItem(postion);
		// 点击car列表时
		if (carRadio.isChecked()) {
			Intent intent = new Intent(context, CarsProfilesActivity.class);
			intent.putExtra("car_source_id", info.car_source_id);
			intent.putExtra("user_id", info.user_id);
			startActivity(intent);
		}
		// 当点击goods列表的时候
		else {
			Intent intent = new Intent(context, GoodsProfilesActivity.class);
			intent.putExtra("goods_source_id", info.goods_id);
			intent.putExtra("user_id", info.user_id);
			MyLoger.i(TAG, "货源ID:" + info.goods_id + ",用户ID:" + info.user_id);
			startActivity(intent);
		}
	}

	/**
	 * listView数据适配器
	 *
	 */
	public class FocusLineAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as focusLines, so items that parseResult appends to
		 * focusLines show after notifyDataSetChanged.
		 */
		List<FocusLineCarOrGoodsInfo> items = null;

		public FocusLineAdapter(List<FocusLineCarOrGoodsInfo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int postion) {
			// The position doubles as the row id.
			return postion;
		}

		@Override
		public View getView(int postion, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already has its holder in the tag, so findViewById runs only for rows
			// that are newly inflated.
			if (contentView != null) {
				holder = (ViewHolder) contentView.getTag();
			} else {
				holder = new ViewHolder();
				// 加载子布局
				contentView = View.inflate(context, R.layout.fragment_find_car_item, null);
				holder.fromAddress = (TextView) contentView.findViewById(R.id.tv_from_address);
				holder.toAddress = (TextView) contentView.findViewById(R.id.tv_to_address);
				holder.carNeed = (TextView) contentView.findViewById(R.id.tv_car_need);
				// 车长
				holder.carLength = (TextView) contentView.findViewById(R.id.tv_car_length);
				// 车重
				holder.carTons = (TextView) contentView.findViewById(R.id.tv_car_tons);
				// 车型
				holder.carType = (TextView) contentView.findViewById(R.id.tv_car_type);
				// 距离
				holder.distance = (TextView) contentView.findViewById(R.id.tv_distance);
				// 时间
				holder.time = (TextView) contentView.findViewById(R.id.tv_time);
				// 运费
				holder.carriage = (TextView) contentView.findViewById(R.id.tv_carriage);

				contentView.setTag(holder);
			}
			FocusLineCarOrGoodsInfo info = items.get(postion);
			holder.fromAddress.setText(info.from_city_name);
			holder.toAddress.setText(info.to_city_name);
			holder.distance.setText(info.distance);
			holder.time.setText(info.create_time + "发布");
			// 默认的
			holder.carriage.setText("运费:" + info.carriage);
			// 更新车源信息时
			if (carRadio.isChecked()) {
				holder.fromAddress.setText(info.from_city_name);

				// For example, needs "整车" is shown as "整车货"; any other value is shown as it is.
				if ("整车".equals(info.needs)) {
					holder.carNeed.setText(info.needs + "货");
				} else {
					holder.carNeed.setText(info.needs);
				}
				holder.carLength.setText(info.car_length + "米 / ");
				holder.carTons.setText(info.car_tons + "吨");
				holder.carType.setText("【" + info.car_cate + "】");

				// 当更新货源信息时
			} else {
				// In goods mode, carType shows the goods name, carLength shows tons_cube and
				// carTons shows type.
				holder.carType.setText("【" + info.goods_name + "】");
				holder.carLength.setText(info.tons_cube);
				holder.carTons.setText(info.type);

				String carLength = "";
				String carType = null;
				// An empty car_length leaves the prefix as "". For example, "0" gives "车长不限/", and
				// "9.6" with car_cate "不限" gives "9.6米/车型不限". Text that is not numeric throws out
				// of getView.
				if (!TextUtils.isEmpty(info.car_length)) {
					if (0.0 == Float.parseFloat(info.car_length)) {
						carLength = "车长不限" + "/";

					} else {
						carLength = info.car_length + "米" + "/";
					}
				}
				// Any other car_cate, null included, is shown followed by " 优先".
				if ("不限".equals(info.car_cate)) {
					carType = "车型不限";
				} else {
					carType = info.car_cate + " " + "优先";
				}

				holder.carNeed.setText(carLength + carType);

			}
			return contentView;
		}

	}

	/**
	 * One holder is attached to each inflated row through setTag, and getView reads it back on
	 * reuse.
	 */
	public static final class ViewHolder {
		// 地址
		private TextView fromAddress;
		private TextView toAddress;
		// 车辆需求
		private TextView carNeed;
		// 车长
		private TextView carLength;
		private TextView carTons;
		// 车型
		private TextView carType;
		// 距离
		private TextView distance;
		// 时间
		private TextView time;
		// 运费
		private TextView carriage;
	}

	/**
	 * 消息接收器
	 *
	 */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the follow action is handled; any other action is ignored.
			if (FOLLOW_RECEIVED_ACTION.equals(intent.getAction())) {
				MyLoger.i(TAG, "有新的消息");
				// The value "car" takes the car branch, and every other value, null included,
				// takes the goods branch.
				String extras = intent.getExtras().getString("extras");
				if ("car".equals(extras)) {
					// 当前选中车源时
					if (MyFocusLineActivity.this.carRadio.isChecked()) {
						page = 1;
						infoText.setVisibility(View.GONE);
						noSignalLayout.setVisibility(View.GONE);
						// 视图
						addButton.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						loadingView.startAnimation(createLoadingAnimation());
						requestList(ApiConfig.FOLLOW_CAR_LIST_URL, latitude, longitude, null, null);
					} else {
						Toast.makeText(context, "有车源更新", Toast.LENGTH_SHORT).show();
					}
				} else {
					// 当前选中货源时
					if (MyFocusLineActivity.this.goodsRadio.isChecked()) {
						page = 1;
						infoText.setVisibility(View.GONE);
						noSignalLayout.setVisibility(View.GONE);
						addButton.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						loadingView.startAnimation(createLoadingAnimation());

						requestList(ApiConfig.FOLLOW_GOODS_LIST_URL, latitude, longitude, null, null);
					} else {
						Toast.makeText(context, "有货源更新", Toast.LENGTH_SHORT).show();
					}

				}
			}

		}

	}

	/**
	 * 封装声音
	 *
	 * @param context
	 */
	public void playSound(Context context) {
		MyLoger.i(TAG, "播放了自定义声音");
		// The first call builds one pool for up to 10 streams on the music stream and plays the
		// sound once it has loaded. Later calls reuse the pool and its loaded sound.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					// A status of 0 means the load succeeded, and only then is the sample played,
					// once, at full volume in both channels.
					if (status == 0) {
						pool.play(sampleId, 1, 1, 0, 0, 1);
					}
				}
			});
			// Loading is asynchronous, so this first call plays only from the completion listener.
			// Later calls play soundId directly.
			soundId = soundPool.load(context, R.raw.sound, 1);
		} else {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
	}

}
