/*
 * Lists vehicle sources near the user's located start city, with filters for length, type, need
 * and destination. The first Baidu location fix sets the start city and fires an unfiltered
 * search. Later searches come from the search button, a destination pick, the retry button,
 * pull-to-refresh and load-more. requestCars posts the form to the search endpoint with a callback
 * holding this fragment. parseResponse turns a reply into list rows, reading the shared page,
 * loadingMore and refreshing fields to choose between replacing and appending. Tapping a row first
 * checks the stored account state and, only for other states, sends a request about that source.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.BaiduActivity;
import com.dortanor.supeitong.CarsProfilesActivity;
import com.dortanor.supeitong.OrgDataActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserRegActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.SearchCarInfo;
import com.dortanor.supeitong.domain.SearchCarInfo.CarInfo;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import location.LocationObserver;
import location.LocationReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** 查车 */
public class FindCarFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, SmartInputLine.onConfirmClickListener,
		XListView.IXListViewListener {

	private static final String TAG = "FindCarFragment";
	Context context;
	private View rootView;

	ImageView loadingView;// loading窗口
	XListView listView;// 列表视图
	TextView infoText; // 提示文字

	private TextView cityText;// 当前城市名称
	private SmartInputLine carLengthInput;// 车长
	private SmartInputLine carTypeInput;// 车型
	private SmartInputLine carNeedInput;// 需求
	private SmartInputLine toAddressInput;// 目的地
	private Button refreshButton;// 刷新按钮

	private HttpUtils httpClient;// 联网
	/**
	 * Handle of the latest row-click request, kept so onDestroy can cancel it.
	 */
	private HttpHandler<String> requestHandle;
	private Gson gson;// 解析
	List<CarInfo> carList;// 车源列表
	private CarAdapter carAdapter;// 车源的adapter
	/**
	 * Page number sent by searchCars. Each fresh search resets it to 1, and parseResponse steps it
	 * back by one when a load-more reply has no rows.
	 */
	int page = 1;// 查找车的分页

	/**
	 * Start city and coordinates, stored as the strings that are sent. They come from the first
	 * location fix or from LocationObserver in onResume, and an empty fromCity stops requestCars
	 * from sending anything.
	 */
	private String fromCity; // 当前城市名称
	private String fromLatitude; // 纬度
	private String fromLongitude; // 经度

	private String userId;
	// 自己的用户类型
	private int userType;
	private UserSettings userSettings;

	private LocationClient locationClient;// 百度定位客户端
	public CarLocationListener locationListener = new CarLocationListener();// 百度的定位接口的监听器
	/**
	 * While true, the next location fix sets the start city and fires the first search. It is
	 * cleared before that fix is checked; the retry button sets it again while no city is known.
	 */
	private boolean firstLocate = true;// 标识位
	private LocationObserver locationObserver;
	
	/**
	 * True while a reply should be appended as the next page rather than replace the list; every
	 * fresh search clears it.
	 */
	boolean loadingMore = false; // 判断是否加载更多
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		locationObserver = new LocationObserver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_car, null);// 1.填充布局文件
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A recreated view starts over from an unfiltered first search, so paging and flags are
		// reset.
		page = 1;
		firstLocate = true;
		loadingMore = false;
		refreshing = false;

		userSettings = new UserSettings(context);
		userId = userSettings.getUserId();
		userType = userSettings.getUserType();

		httpClient = new HttpUtils();
		gson = new Gson();// 解析json的

		initViews();
		// The earlier client, if any, is unregistered and stopped before a new one replaces it, so
		// only one client feeds this listener.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		locationClient = new LocationClient(context);

		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps

		option.setCoorType("bd09ll"); // 设置坐标类型
		// Periodic fixes come every 3600000 ms, one hour apart; they are ignored while firstLocate
		// is false.
		option.setScanSpan(3600000);
		// Address lookup is needed because the listener reads the city and district names.
		option.setIsNeedAddress(true);

		locationClient.setLocOption(option);

	}

	@Override
	public void onStart() {
		// The client starts on every onStart and stops in onStop. A restart delivers new fixes,
		// but they are ignored unless firstLocate was set again.
		super.onStart();
		// 开始定位
		locationClient.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (locationClient != null) {
			locationClient.stop();// 停止定位
		}
	}

	/** 初始化视图 */
	public void initViews() {

		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The spinner turns from the moment the views exist, covering the wait for the first
		// location fix.
		loadingView.startAnimation(createLoadingAnimation());

		// 列表数据初始化
		listView = (XListView) rootView.findViewById(R.id.lv);
		listView.setOnItemClickListener(this);// 列表条目点击事件
		listView.setXListViewListener(this);// 列表的刷新监听器

		// 出发城市初始化
		cityText = (TextView) rootView.findViewById(R.id.tv_from_city);

		// 地址条件等初始化
		Button searchButton = (Button) rootView.findViewById(R.id.bt_search);
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		carLengthInput = (SmartInputLine) rootView
				.findViewById(R.id.cm_car_length);
		carTypeInput = (SmartInputLine) rootView.findViewById(R.id.cm_car_type);
		carNeedInput = (SmartInputLine) rootView.findViewById(R.id.cm_car_need);
		toAddressInput = (SmartInputLine) rootView
				.findViewById(R.id.cm_to_address);
		// Only the destination field starts a search on confirm; the other filters take effect at
		// the next search.
		toAddressInput.setonConfirmClickListener(this);

		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);// 没有网络显示的控件
		refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);// 刷新按钮控件

		// 设置重新加载
		refreshButton.setOnClickListener(this);
		
		LinearLayout fromAddressLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_from_address);
		fromAddressLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	/** 创建图标的动画效果 */
	public RotateAnimation createLoadingAnimation() {
		// Turns 0 to 360 degrees around the image centre once per second. A repeat count of
		// Integer.MAX_VALUE keeps it spinning until clearAnimation is called.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000); // 持续时间1秒
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE); // 设置重复次数
		return rotateAnimation;
	}

	/** 解析返回结果 */
	public void parseResponse(String responseInfo) {
		try {
			// A null reply makes fromJson return null and the next line throw, and malformed JSON
			// throws here. Both cases land in the catch and show the retry panel.
			SearchCarInfo searchCarInfo = gson.fromJson(responseInfo,
					SearchCarInfo.class);// 解析数据
			MyLoger.i(TAG, searchCarInfo.toString());
			listView.setVisibility(View.VISIBLE);
			// Load-more replies are appended. A status other than "200" changes nothing here.
			if (loadingMore) {
				if ("200".equals(searchCarInfo.status)) {
					// num is compared as text. "0" means the requested page was empty, so page is
					// stepped back and pull-to-load is turned off.
					if ("0".equals(searchCarInfo.num)) {
						page--;
						listView.setPullLoadEnable(false);
						Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
					} else {
						// Only exactly "10" rows leaves pull-to-load on. For example, "7" marks a
						// short, final page, and so would "010".
						if (!"10".equals(searchCarInfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						for (CarInfo car : searchCarInfo.data) {
							carList.add(car);
						}
						carAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// Both branches replace the whole list; refreshing only adds the success toast.
				if(refreshing){
					showCarList(searchCarInfo);
					Toast.makeText(context, "刷新成功", Toast.LENGTH_SHORT).show();
				}else{
					showCarList(searchCarInfo);
					
				}
			}
		} catch (Exception e) {
			MyLoger.i(TAG, "解析失败:" + e);
			// After a failed load-more, paging falls back to page 1.
			if (loadingMore) {
				page = 1;
			}
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Installs a new adapter over the reply's data, only for status "200". Other statuses leave
	 * the current list and text as they were.
	 */
	private void showCarList(SearchCarInfo searchCarInfo){
		if ("200".equals(searchCarInfo.status)) {

			// An empty result still gets an adapter, so the no-vehicles text sits above an empty
			// list.
			if ("0".equals(searchCarInfo.num)) {
				listView.setPullLoadEnable(false);
				infoText.setVisibility(View.VISIBLE);
				infoText.setText("抱歉,目前没有车源信息");
				carList = searchCarInfo.data;
				carAdapter = new CarAdapter(carList);
				listView.setAdapter(carAdapter);
			} else {
				infoText.setVisibility(View.GONE);
				Integer.parseInt(searchCarInfo.num);
				// Same rule as for load-more: only exactly "10" rows means another page may
				// follow.
				if (!"10".equals(searchCarInfo.num)) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				carList = searchCarInfo.data;
				carAdapter = new CarAdapter(carList);
				listView.setAdapter(carAdapter);
			}

		}
	}
	
	
	
	/**
	 * Retry panel, shown when a reply cannot be parsed or when location fails with no network.
	 */
	LinearLayout noSignalLayout;// 没有网络显示的控件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry searches with no filters and no page number. Without a known start city it sets
		// firstLocate again and asks for a new fix, and that fix runs the search instead.
		case R.id.btn_refresh:
			page = 1;
			refreshing = false;
			loadingMore = false;
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			noSignalLayout.setVisibility(View.GONE);
			//重新加载
			if (TextUtils.isEmpty(fromCity)) {
				firstLocate = true;
				locationClient.requestLocation();
				break;
			}
			requestCars(fromLatitude, fromLongitude, fromCity, null, null,
					null, "all", null, null, null, null);
			break;
		case R.id.bt_search:
			if (FastDoubleClick.isFastDoubleClick(1000)) {
				return;
			}
			loadingMore = false;
			refreshing = false;
			page = 1;
			listView.setVisibility(View.GONE);// 隐藏列表数据
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());// 加载动画
			searchCars();

			break;
		case R.id.ll_from_address:
			
			if(FastDoubleClick.isFastDoubleClick(1500)){
				return;
			}
			// Opens the map screen. On return, onResume copies any city and coordinates held in
			// LocationObserver.
			startActivity(new Intent(context, BaiduActivity.class));
			break;
		}
	}

	/** 找车 */
	final void searchCars() {
		// Builds the filter arguments. An empty field, or one reading "不限", becomes null, and an
		// empty destination becomes "all".
		String carLength = null;
		String carType = null;
		String carNeed = null;
		String toCity = "all";
		if (!TextUtils.isEmpty(carLengthInput.getDicKey())) {
			carLength = carLengthInput.getDicKey();
		}
		// Car type is sent as the displayed text, while length, need and destination send their
		// dictionary keys.
		if (!TextUtils.isEmpty(carTypeInput.getContent())) {
			if ("不限".equals(carTypeInput.getContent())) {
				carType = null;
			} else {
				carType = carTypeInput.getContent();
			}
		}
		if (!TextUtils.isEmpty(carNeedInput.getContent())) {
			if ("不限".equals(carNeedInput.getContent())) {
				carNeed = null;
			} else {
				carNeed = carNeedInput.getDicKey();
			}
		}
		if (!TextUtils.isEmpty(toAddressInput.getContent())) {
			toCity = toAddressInput.getDicKey();
		}
		// page is sent as text; for example, page 2 becomes "2".
		requestCars(fromLatitude, fromLongitude, fromCity, carLength, carType,
				carNeed, toCity, null, null, page + "", null);
	}

	/** 联网请求找车 */
	public void requestCars(String fromLatitude, String fromLongitude,
			String fromCity, String carLength, String carCate, String needs,
			String toCityId, String toCityName, String carTons,
			String page, String pageRows) {

		// Without a start city nothing is sent: the spinner is stopped and hidden, and a toast
		// asks the user to choose one.
		if (TextUtils.isEmpty(fromCity)) {
			Toast.makeText(context, "请选择出发地", Toast.LENGTH_LONG).show();
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			return;
		}
		String url = ApiConfig.CAR_SEEK_URL;// 1.路径
		RequestParams params = new RequestParams();// 2.参数封装

		MyLoger.i(
				TAG,
				"纬度:" + fromLatitude + ",经度:" + fromLongitude + ",出发地:"
						+ fromCity + ",车长:" + carLength + ",车型:" + carCate
						+ ",需求:" + needs + ",目的地ID:" + toCityId + ",目的地名称:"
						+ toCityName + ",车的吨位:" + carTons + ",page:" + page + ",行:"
						+ pageRows);
		params.addBodyParameter("from_xpoint", fromLatitude);// 纬度
		params.addBodyParameter("from_ypoint", fromLongitude);// 经度
		params.addBodyParameter("from_city", fromCity);// 出发地
		params.addBodyParameter("car_length", carLength);// 车长
		params.addBodyParameter("car_cate", carCate);// 车型
		params.addBodyParameter("needs", needs);// 需求
		params.addBodyParameter("to_city_id", toCityId);// 目的地id
		params.addBodyParameter("to_city_name", toCityName);// 目的地名称
		params.addBodyParameter("car_tons", carTons);// 车的吨位
		params.addBodyParameter("page", page);// 页数
		params.addBodyParameter("page_rows", pageRows);// 行

		/** 3.发起联网 */
		httpClient
				.send(HttpMethod.POST, url, params, new CarRequestCallback(this));
	}

	/*** 下拉刷新 */
	@Override
	public void onRefresh() {
		// The reset task gets this fragment and runs one second later on the handler.
		handler.postDelayed(new FindCarResetTask(this), 1000);
	}
	
	/**
	 * Runs the refresh and load-more tasks after their one-second delay.
	 */
	Handler handler = new Handler();
	
	
	/** 上拉加载 */
	@Override
	public void onLoadMore() {

		// The next-page task gets this fragment and runs one second later on the handler.
		handler.postDelayed(new FindCarNextPageTask(this), 1000);
	}
	/**
	 * When true, parseResponse shows a success toast after replacing the list. The methods of this
	 * class only ever clear it.
	 */
	boolean refreshing = false;
	/** 停止刷新并更新刷新时间 */
	final void finishRefresh() {
		// Both stop calls are made, so one method ends either a pull-down refresh or a load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		long now = System.currentTimeMillis();
		Date date = new Date(now);
		// The stamp uses the default locale and time zone, with the date followed by the time,
		// e.g. 09:05:03.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		listView.setRefreshTime(time);
	}

	/** 点击车源列表条目 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// States 0, 1, 2 and 4 stop the tap with a message, and 1 and 4 also open a verification
		// screen and finish the activity. Any other state with a user id other than "0" asks the
		// server about the tapped source.
		int authState = userSettings.getUserFlag();
		if (authState == 1 || authState == 2 || authState == 4
				|| authState == 0) {

			if (authState == 1) {
				Toast.makeText(context, "您需要先认证才能继续", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(getActivity(), OrgDataActivity.class);
				startActivity(intent);
				getActivity().finish();
			} else if (authState == 2) {
				Toast.makeText(context, "认证正在审核,请耐心等待", Toast.LENGTH_SHORT)
						.show();
			} else if (authState == 4) {
				Toast.makeText(context, "审核未通过,请重新认证", Toast.LENGTH_LONG).show();
				Intent intent;
				// Types 100, 200, 300 and 400 go back to UserRegActivity with flag true; every
				// other type goes to OrgDataActivity.
				switch (userSettings.getUserType()) {
				case 100:
				case 200:
				case 300:
				case 400:
					intent = new Intent(getActivity(), UserRegActivity.class);
					intent.putExtra("flag", true);
					break;
				default:
					intent = new Intent(getActivity(), OrgDataActivity.class);
					break;
				}
				startActivity(intent);
				getActivity().finish();
			} else if (authState == 0) {
				Toast.makeText(context, "联网失败，稍后再试", Toast.LENGTH_SHORT).show();
				MyLoger.i(TAG, "联网失败，稍后再试" + authState);
			}
		} else if (!"0".equals(userId)) {
			// 通过点击的position值,先取出列表数据适配器
			CarInfo carInfo = (CarInfo) ((Adapter) parent.getAdapter())
					.getItem(position);
			RequestParams params = new RequestParams();// 封装请求码参数
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("source_id", carInfo.car_source_id);
			params.addBodyParameter("source_type", "car");
			MyLoger.i(TAG, "car_source_id:" + carInfo.car_source_id);
			// The double-click check comes after the parameters are built, so a dropped tap costs
			// only that work.
			if (FastDoubleClick.isFastDoubleClick()) {
				return;
			}
			requestHandle = httpClient.send(HttpMethod.POST,
					ApiConfig.SELECT_REDUCE_FOR_SOURCE_URL, params,
					new FindCarCallback(this, carInfo));
		}
	}

	/**
	 * 打开车源
	 * 
	 * @param car 车源
	 */
	public void openCarDetail(CarInfo car) {
		// Passes the source id and its owner's user id as extras.
		Intent intent = new Intent(context, CarsProfilesActivity.class);
		intent.putExtra("car_source_id", car.car_source_id);
		intent.putExtra("user_id", car.user_id);
		MyLoger.i(TAG, "车源ID:" + car.car_source_id + ",用户ID:" + car.user_id);
		startActivity(intent);
	}

	/** 车源列表的适配器 */
	public class CarAdapter extends BaseAdapter {

		/**
		 * Holds the list it was given, not a copy. parseResponse appends to that same list and
		 * then calls notifyDataSetChanged.
		 */
		List<CarInfo> carList = null;

		public CarAdapter(List<CarInfo> carList) {
			super();
			this.carList = carList;
		}

		@Override
		public int getCount() {

			return carList.size();
		}

		@Override
		public Object getItem(int position) {

			return carList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// A recycled row carries its ViewHolder as its tag, so the nine view lookups run only
			// when a row is inflated.
			if (convertView != null) {

				viewHolder = (ViewHolder) convertView.getTag();

			} else {

				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.fragment_find_car_item, null);

				viewHolder.fromAddressText = (TextView) convertView
						.findViewById(R.id.tv_from_address);
				viewHolder.toAddressText = (TextView) convertView
						.findViewById(R.id.tv_to_address);
				viewHolder.carNeedText = (TextView) convertView
						.findViewById(R.id.tv_car_need);
				viewHolder.carLengthText = (TextView) convertView
						.findViewById(R.id.tv_car_length);
				viewHolder.carTonsText = (TextView) convertView
						.findViewById(R.id.tv_car_tons);
				viewHolder.carTypeText = (TextView) convertView
						.findViewById(R.id.tv_car_type);
				viewHolder.distanceText = (TextView) convertView
						.findViewById(R.id.tv_distance);
				viewHolder.timeText = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.carriageText = (TextView) convertView
						.findViewById(R.id.tv_carriage);
				convertView.setTag(viewHolder);
			}

			CarInfo car = carList.get(position);

			viewHolder.fromAddressText.setText(car.from_city_name);
			// A need of "整车" gets "货" appended; other needs are shown as given.
			if ("整车".equals(car.needs)) {
				viewHolder.carNeedText.setText(car.needs + "货");
			} else {
				viewHolder.carNeedText.setText(car.needs);
			}
			viewHolder.toAddressText.setText(car.to_city_name);
			// Length and tons sit in two views that read together as length米 / tons吨.
			viewHolder.carLengthText.setText(car.car_length + "米 / ");
			viewHolder.carTonsText.setText(car.car_tons + "吨");
			viewHolder.carTypeText.setText("【" + car.car_cate + "】");
			viewHolder.distanceText.setText(car.distance);
			viewHolder.timeText.setText(car.create_time + "发布");
			viewHolder.carriageText.setText("运费:" + car.carriage + "");// 运费

			return convertView;
		}

	}

	/**
	 * Caches the nine text views of one row and is stored as that row's tag.
	 */
	public static final class ViewHolder {

		private TextView fromAddressText;
		private TextView toAddressText;
		private TextView carNeedText;
		private TextView carLengthText;
		private TextView carTonsText;
		private TextView carTypeText;
		private TextView distanceText;
		private TextView timeText;
		private TextView carriageText;// 运费
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only clears flags and copies the location; no search starts here.
		refreshing = false;
		loadingMore = false;
		MyLoger.i(
				TAG,
				"resume:" + LocationObserver.city + ","
						+ LocationObserver.latitude + ","
						+ LocationObserver.longitude);

		// All three of city, latitude and longitude must be non-empty; otherwise the current start
		// city is kept.
		if (TextUtils.isEmpty(LocationObserver.city)
				|| TextUtils.isEmpty(LocationObserver.latitude)
				|| TextUtils.isEmpty(LocationObserver.longitude)) {

		} else {

			cityText.setText(LocationObserver.city);
			fromCity = LocationObserver.city;
			fromLatitude = LocationObserver.latitude;
			fromLongitude = LocationObserver.longitude;

		}
	}

	/** 处理认证状态 */
	public void handleAuthState(int authState) {
		// Same handling as the row tap for states 1, 4 and 0. Any other value, including 2, does
		// nothing here.
		if (authState == 1) {
			Toast.makeText(context, "您需要先认证才能继续", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), OrgDataActivity.class);
			startActivity(intent);
			getActivity().finish();
		} else if (authState == 4) {
			Toast.makeText(context, "审核未通过,请重新认证", Toast.LENGTH_LONG).show();
			Intent intent;
			switch (userSettings.getUserType()) {
			case 100:
			case 200:
			case 300:
			case 400:
				intent = new Intent(getActivity(), UserRegActivity.class);
				intent.putExtra("flag", true);
				break;
			default:
				intent = new Intent(getActivity(), OrgDataActivity.class);
				break;
			}
			startActivity(intent);
			getActivity().finish();
		} else if (authState == 0) {
			Toast.makeText(context, "联网失败，稍后再试", Toast.LENGTH_SHORT).show();
			MyLoger.i(TAG, "联网失败，稍后再试" + authState);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the row-click request if one was made and is still live.
		if (requestHandle != null && !requestHandle.isCancelled()) {
			MyLoger.i(TAG, "取消网络请求");
			requestHandle.cancel();
		}
	}

	/***
	 * 确认选择的地址
	 */
	@Override
	public void onConfirm(DictItem dictItem) {
		MyLoger.i(TAG, "数据:" + dictItem.getKey() + ",,," + dictItem.getValue());
		// A destination pick starts a new search from page 1 with all current filters.
		page = 1;
		loadingMore = false;
		refreshing = false;
		listView.setVisibility(View.GONE);// 隐藏列表数据
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(createLoadingAnimation());// 加载动画
		noSignalLayout.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
		searchCars();
	}

	/** 定位监听 */
	public class CarLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix returns before firstLocate is cleared, so the next fix still counts as
			// the first.
			if (location == null) {
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()) // 定位半径
					.direction(100) // 地点方向
					.latitude(location.getLatitude()) // 纬度
					.longitude(location.getLongitude()) // 经度
					.build();

			MyLoger.i(TAG, "ZOU ZHE LI ");

			// 只在首次定位时处理定位结果
			if (firstLocate) {
				// Cleared before the city check, so a fix without a city ends automatic searching
				// until the retry button sets the flag again.
				firstLocate = false;
				if (TextUtils.isEmpty(location.getCity())) {// 如果location不能定位地点则会返回一个空字符串
					MyLoger.i(TAG, "没有网络，导致自动定位失败");
					listView.setVisibility(View.GONE);// 隐藏列表数据
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
					// With a network the failure lies in location, and a text says so; without one
					// the retry panel is shown.
					if (SystemUtils.hasNetWork(context)) {
						infoText.setText("定位失败");
						infoText.setVisibility(View.VISIBLE);
					} else {
						noSignalLayout.setVisibility(View.VISIBLE);
					}

				} else if (!TextUtils.isEmpty(location.getCity())) {// 将获取的市县信息给予显示出来

					String cityName = location.getCity();
					String areaName = location.getDistrict();
					// A district whose name ends in "市" is used instead of the city name. For
					// example, district "X市" under city "Y" makes X市 the start city.
					if (areaName != null && areaName.endsWith("市")) {
						fromCity = areaName;
						cityText.setText(areaName);
					} else {
						fromCity = cityName;
						cityText.setText(cityName);
					}
					// Coordinates are kept as decimal strings, the form requestCars sends.
					fromLatitude = String.valueOf(location.getLatitude());
					fromLongitude = String.valueOf(location.getLongitude());

					MyLoger.i(TAG, "经度：" + fromLatitude + ",纬度：" + fromLongitude
							+ ",城市:" + location.getCity());
					// 请求车
					requestCars(fromLatitude, fromLongitude, fromCity, null,
							null, null, "all", null, null, null, null);

					// 上报定位信息
					LocationReporter reporter = new LocationReporter();
					// The fix goes to a new LocationReporter with a new LocationObserver; onResume
					// reads LocationObserver's static fields.
					reporter.addObserver(new LocationObserver());
					reporter.setCity(fromCity);
					reporter.setLatitude(fromLatitude);
					reporter.setLongitude(fromLongitude);
					reporter.notifyLocationChanged();

				}
			}
		}

		public void handleLocation(BDLocation location) {
		}

	}

}
