/*
 * Lists freight offers that start near the user's location and opens a chosen offer's detail page.
 * onActivityCreated starts a Baidu LocationClient, and the first fix from LocationHandler fills
 * fromCity, fromLatitude and fromLongitude, shows the start city and calls searchGoods with
 * destination "all". searchGoods posts to GOODS_SEEK_URL. Responses are applied by
 * parseSearchResult, which uses the shared page, isRefreshing and isLoadingMore state to either
 * replace the list through showGoodsList or append to items. The buttons, the destination input
 * and the pull gestures of XListView reset or step that state before each new request, and item
 * clicks are first gated by the user's flag.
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
import com.dortanor.supeitong.GoodsProfilesActivity;
import com.dortanor.supeitong.OrgDataActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserRegActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.SearchGoodsInfo;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import location.LocationObserver;
import location.LocationReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for the refresh, search and start-address clicks, for list item
 * clicks, for destination confirmation in SmartInputLine and for the XListView pull-to-refresh and
 * load-more callbacks.
 */
public class FindGoodsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, SmartInputLine.onConfirmClickListener, XListView.IXListViewListener {
	private static final String TAG = "FindGoodsFragment";
	private TextView fromAddressView;
	SmartInputLine toAddressInput;
	LinearLayout noSignalLayout;
	ImageView loadingView;
	XListView listView;
	private View rootView;
	TextView infoView;
	private Button refreshButton;
	Context context;
	private HttpUtils httpClient;
	private Gson gson;
	private LocationClient locationClient = null;
	private LocationObserver locationStore;// 位置Observer

	/**
	 * The current start point, kept as strings because they are sent unchanged as form parameters.
	 * They are set by the first location fix, or in onResume from LocationObserver's static
	 * fields, and every search sends all three.
	 */
	String fromCity, fromLatitude, fromLongitude;
	private String userId;
	private UserSettings userSession;
	/**
	 * The list shown by itemAdapter. showGoodsList replaces both the list and the adapter, while
	 * load-more adds rows to this same list, so notifyDataSetChanged is enough there.
	 */
	List<SearchGoodsInfo.GoodsInfo> items;
	private GoodsListAdapter itemAdapter;
	private int authStatus;// 用户的认证状态

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity is captured once here and reused for toasts, intents, inflation and
		// the location client.
		context = getActivity();
		httpClient = new HttpUtils();
		gson = new Gson();
		locationStore = new LocationObserver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_find_goods, null);
		return rootView;
	}

	/**
	 * A single listener instance, so each LocationClient built in onActivityCreated can be
	 * unregistered with the same object.
	 */
	public LocationHandler locationHandler = new LocationHandler();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Each new view starts at page 1 with no refresh or load-more in progress, and with
		// firstLocate set so that the next fix triggers a search.
		isLoadingMore=false;
		isRefreshing=false;
		page=1;
		firstLocate = true;
		userSession = new UserSettings(context);
		userId = userSession.getUserId();
		authStatus = userSession.getUserType();
		initViews();
		// 定位处理
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationHandler);
			locationClient.stop();
		}
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationHandler);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// 1000 * 60 * 60 = 3,600,000 ms. After the first fix, these periodic fixes change nothing
		// because firstLocate is already false.
		option.setScanSpan(1000 * 60 * 60);// 1小时定位一次,单位为毫秒
		option.setIsNeedAddress(true);// 获取详细地址
		locationClient.setLocOption(option);
		locationClient.start();

		MyLoger.i(TAG, "onActivityCreated");
	}

	public void initViews() {

		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The spinner runs from view setup while the first fix is awaited.
		loadingView.startAnimation(createLoadingAnimation());// 开始动画
		infoView = (TextView) rootView.findViewById(R.id.tv_info);
		listView = (XListView) rootView.findViewById(R.id.lv);
		fromAddressView = (TextView) rootView.findViewById(R.id.tv_from_address);
		toAddressInput = (SmartInputLine) rootView.findViewById(R.id.cm_to_address);
		toAddressInput.setonConfirmClickListener(this);
		
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.ll_from_address);
		layout.setOnClickListener(this);
		noSignalLayout= (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
		refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);// 下拉刷新接口回调
		Button bt = (Button) rootView.findViewById(R.id.bt_search);
		bt.setOnClickListener(this);

	}

	/**
	 * An empty start city never reaches the network: it shows a toast and stops the spinner.
	 * Otherwise all seven values go out as POST body parameters. from_xpoint carries the latitude
	 * and from_ypoint the longitude. The callers in this class pass null for the destination name,
	 * page and row count.
	 */
	final void searchGoods(String fromLatitude, String fromLongitude, String fromCityName, String toCityId,
			String toCityName, String page, String pageRows) {
		if (TextUtils.isEmpty(fromCityName)) {
			Toast.makeText(context, "请选择出发地", Toast.LENGTH_LONG).show();
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
		}else{
		String url = ApiConfig.GOODS_SEEK_URL;;
		RequestParams params = new RequestParams();
		params.addBodyParameter("from_xpoint", fromLatitude);// 纬度
		params.addBodyParameter("from_ypoint", fromLongitude);// 经度
		params.addBodyParameter("from_city_name", fromCityName);
		params.addBodyParameter("to_city_id", toCityId);
		params.addBodyParameter("to_city_name", toCityName);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", pageRows);

		MyLoger.i(TAG, "纬度:" + fromLatitude + ",经度:" + fromLongitude + ",出发地:" + fromCityName + ",目的地ID:" + toCityId
				+ ",目的地名称:" + toCityName + ",page:" + page + ",行:" + pageRows);
		// The request pool size is set on the shared HttpUtils before every send.
		httpClient.configRequestThreadPoolSize(2);
		// Only the latest search handler is kept, and that is the one onDestroy cancels.
		searchRequest=httpClient.send(HttpMethod.POST, url,
				params, new FindGoodsCallback(this));
		}
		
	}

	private HttpHandler<String> searchRequest ;
	
	/**
	 * Applies a search response according to the current mode. A parse failure shows the
	 * no-signal view, as a failed request does.
	 */
	public void parseSearchResult(String response) {
		try {
			// Gson returns null for a null response. The toString call below then throws, so that
			// case also ends in the catch block and shows the no-signal view.
			SearchGoodsInfo searchGoodsInfo = gson.fromJson(response, SearchGoodsInfo.class);// 解析搜索到的数据			
			MyLoger.i(TAG, searchGoodsInfo.toString());
			listView.setVisibility(View.VISIBLE);
			// Load-more branch: a non-"200" status leaves the list as it is. With "200", a num of
			// "0" steps page back by one and turns load-more off. A num of exactly "10" keeps
			// load-more on, and any other count, e.g. "7", turns it off after the rows are
			// appended.
			if (isLoadingMore) {
				// 加载更多数据
				if ("200".equals(searchGoodsInfo.status)) {// 有更多数据,装载到list集合中
					if("0".equals(searchGoodsInfo.num)){
						--page;
						listView.setPullLoadEnable(false);
						Toast.makeText(context,"没有更多数据",Toast.LENGTH_SHORT).show();
					}else{
					if (!"10".equals(searchGoodsInfo.num)) {
						listView.setPullLoadEnable(false);// 不显示加载更多
					} else {
						listView.setPullLoadEnable(true);// 显示加载更多
					}
					for (SearchGoodsInfo.GoodsInfo goodsInfo : searchGoodsInfo.data) {
						items.add(goodsInfo);
					}
					itemAdapter.notifyDataSetChanged();// 提醒数据有改变
					}
				}
				
			} else if(isRefreshing){
				showGoodsList(searchGoodsInfo);
				Toast.makeText(context, "刷新成功", Toast.LENGTH_SHORT).show();
			}else {
				showGoodsList(searchGoodsInfo);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failed page fetch puts paging back at the first page.
			if (isLoadingMore) {
				page = 1;
			}
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only on status "200"; any other status leaves the current list and adapter in place.
	 * With num "0" it shows the empty message and disables load-more but still installs an adapter
	 * over the returned data. With any other count it hides the message and enables load-more only
	 * for exactly "10" rows.
	 */
	public void showGoodsList(SearchGoodsInfo searchGoodsInfo) {
		if ("200".equals(searchGoodsInfo.status)) {
			if ("0".equals(searchGoodsInfo.num)) {
				listView.setPullLoadEnable(false);// 不显示加载更多
				infoView.setVisibility(View.VISIBLE);
				infoView.setText("抱歉,目前没有货源信息");
				items = searchGoodsInfo.data;
				itemAdapter = new GoodsListAdapter(items);
				listView.setAdapter(itemAdapter);
			} else {// 显示列表
				infoView.setVisibility(View.GONE);
				MyLoger.i(TAG, searchGoodsInfo.num);
				if (!"10".equals(searchGoodsInfo.num)) {
					listView.setPullLoadEnable(false);// 不显示加载更多
				} else {
					listView.setPullLoadEnable(true);// 显示加载更多
				}
				items = searchGoodsInfo.data;
				itemAdapter = new GoodsListAdapter(items);
				listView.setAdapter(itemAdapter);
			}

		}
	}

	/**
	 * Adapter over the list it is given. getItemId always returns 0, so item clicks read the row
	 * through getItem.
	 */
	class GoodsListAdapter extends BaseAdapter {
		List<SearchGoodsInfo.GoodsInfo> items = null;

		public GoodsListAdapter(List<SearchGoodsInfo.GoodsInfo> items) {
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
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsItemViewHolder holder;
			// Recycled rows carry their GoodsItemViewHolder as the view tag, so the ten
			// findViewById lookups run only when a row is first inflated.
			if (convertView != null) {
				holder = (GoodsItemViewHolder) convertView.getTag();
			} else {
				holder = new GoodsItemViewHolder();
				convertView = View.inflate(context, R.layout.fragment_find_goods_item, null);
				holder.fromAddressView = (TextView) convertView.findViewById(R.id.tv_from_address);
				holder.toAddressView = (TextView) convertView.findViewById(R.id.tv_to_address);
				holder.goodsNeedView = (TextView) convertView.findViewById(R.id.tv_goods_need);
				holder.goodsCubeView = (TextView) convertView.findViewById(R.id.tv_goods_cube);
				holder.goodsTonsView = (TextView) convertView.findViewById(R.id.tv_goods_tons);
				holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
				holder.carLengthView = (TextView) convertView.findViewById(R.id.tv_car_length);
				holder.carTypeView = (TextView) convertView.findViewById(R.id.tv_car_type);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.carriageView = (TextView) convertView.findViewById(R.id.tv_carriage);
				convertView.setTag(holder);
			}
			SearchGoodsInfo.GoodsInfo goodsInfo = items.get(position);

			holder.fromAddressView.setText(goodsInfo.from_city_name);// 出发地
			holder.toAddressView.setText(goodsInfo.to_city_name);
			holder.goodsNeedView.setText("【" + goodsInfo.goods_name + "】");// 货物需求
			holder.goodsCubeView.setText(goodsInfo.tons_cube);// 总方
			holder.goodsTonsView.setText(goodsInfo.type);// 总的吨
			holder.distanceView.setText(goodsInfo.distance);// 距离
			holder.timeView.setText(goodsInfo.create_time + "发布");// 发布时间
			holder.carTypeView.setText(goodsInfo.car_cate);// 车型
			// The car length is chosen in three ways: empty gives blank text; a value that parses
			// to zero gives "车长不限/"; anything else is shown with a unit, e.g. "9.6" becomes
			// "9.6米/".
			if (!TextUtils.isEmpty(goodsInfo.car_length)) {
				if(0.0==Float.parseFloat(goodsInfo.car_length)){
					holder.carLengthView.setText("车长不限/");// 车长
				}else{
					holder.carLengthView.setText(goodsInfo.car_length + "米/");// 车长
				}
				
			} else {
				holder.carLengthView.setText("");
			}
			// This replaces the car type text set a few lines above: "不限" becomes "车型不限", and any
			// other value gets " 优先" appended, e.g. "平板" becomes "平板 优先".
			if ("不限".equals(goodsInfo.car_cate)) {
				holder.carTypeView.setText("车型不限");// 车型
			} else {
				holder.carTypeView.setText(goodsInfo.car_cate + " 优先");// 车型
			}
			holder.carriageView.setText("运费:" + goodsInfo.carriage);// 运费
			return convertView;
		}

	}

	public static final class GoodsItemViewHolder {
		private TextView fromAddressView;
		private TextView toAddressView;// 目的地
		private TextView goodsNeedView;// 货物需求:例：不隔天到
		private TextView goodsCubeView;// 货物:例 13.5方
		private TextView goodsTonsView;// 货物:例 5.5吨
		private TextView distanceView;// 距离
		private TextView timeView;// 发布时间
		private TextView carLengthView;// 物品的车长
		private TextView carTypeView;// 车型 例：平板型
		private TextView carriageView;// 运费
	}

	/**
	 * 创建动画
	 */
	public RotateAnimation createLoadingAnimation() {
		// Spins a full turn around the view's centre every 1000 ms. Integer.MAX_VALUE repeats keep
		// it going until clearAnimation is called.
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_refresh:
			// 刷新重新加载数据
			page=1;
			isRefreshing=false;
			isLoadingMore=false;
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			noSignalLayout.setVisibility(View.GONE);
			// Without a start city, ask for a new fix; its first-fix handling starts the search.
			if (TextUtils.isEmpty(fromCity)) {
				firstLocate = true;
				locationClient.requestLocation();
				break;
			}

			// With a start city known, the refresh button searches again with the same "all"
			// destination used by the first fix.
			searchGoods(fromLatitude, fromLongitude, fromCity, "all", null, null, null);
			break;
		case R.id.bt_search:
			//防止双击按钮
			if(!FastDoubleClick.isFastDoubleClick(1000)){
				page=1;
				isLoadingMore=false;
				isRefreshing=false;
				listView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.startAnimation(createLoadingAnimation());
				infoView.setVisibility(View.GONE);
				noSignalLayout.setVisibility(View.GONE);
				String searchText;
			// A non-empty input sends the input's dictionary key as the destination id rather than
			// the typed text; an empty input falls back to "all".
			if(!TextUtils.isEmpty(toAddressInput.getContent())){
				searchText=toAddressInput.getDicKey();
			} else {
				searchText="all";
			}
			searchGoods(fromLatitude, fromLongitude, fromCity, searchText, null, null, null);
			}
			break;

		case R.id.ll_from_address:
			if(!FastDoubleClick.isFastDoubleClick(1500)){
			// When this fragment resumes after the picker, onResume takes the start point from
			// LocationObserver's static fields if all three are non-empty.
			startActivity(new Intent(context, BaiduActivity.class));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Paging and mode state read by parseSearchResult. Every new search from the buttons or from
	 * onConfirm first resets it to page 1 with both flags false.
	 */
	int page=1;
	boolean isRefreshing=false;
	boolean isLoadingMore=false;
	/**
	 * 刷新最新的货源信息
	 */
	@Override
	public void onRefresh() {
		// Runs the refresh task one second later on the Handler's thread. The task holds a
		// reference to this fragment.
		handler.postDelayed(new FindGoodsRefreshTask(this), 1000);
	}
	Handler handler=new Handler();
	/**
	 * 加载下一页的货源信息
	 */
	@Override
	public void onLoadMore() {
		// Same one-second delay for fetching the next page.
		handler.postDelayed(new FindGoodsNextPageTask(this), 1000);
	}

	/**
	 * 完成加载
	 */
	final void finishLoad() {
		// Both indicators are stopped, since the same method ends either a refresh or a load-more.
		// The current time, formatted as yyyy-MM-dd HH:mm:ss, becomes the list's last-refresh
		// label.
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTimeMillis = System.currentTimeMillis();
		java.util.Date date = new Date(currentTimeMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String timeString = sdf.format(date);// 当前系统时间
		listView.setRefreshTime(timeString);
	}

	/**
	 * 搜索货源信息并跳转到详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchGoodsInfo.GoodsInfo goodsInfo = (SearchGoodsInfo.GoodsInfo) parent.getAdapter().getItem(position);
		MyLoger.e(TAG, "goodsInfo:" + goodsInfo);
		int userFlag = userSession.getUserFlag();
		// Flags 0, 1, 2 and 4 never open details: handleAuthState shows the matching message or
		// navigation. Any other flag continues only when userId is not "0".
		if (userFlag == 1 || userFlag == 4 || userFlag == 0 || userFlag == 2) {
			handleAuthState(userFlag);
			return;
		} else if (!"0".equals(userId)) {
			// 根据传过来的货源id,搜索详细信息
			if (userId.equals(goodsInfo.user_id)) {// 发布的货源
				Intent intent = new Intent(context, GoodsProfilesActivity.class);
				intent.putExtra("goods_source_id", goodsInfo.goods_id);// 货源id
				intent.putExtra("user_id", goodsInfo.user_id);
				MyLoger.i(TAG, "自己的资源");
				startActivity(intent);
			} else {

				if (!FastDoubleClick.isFastDoubleClick()) {
					RequestParams params = new RequestParams();
					String access_token = SpUtils.getString(context, "token", null);
					params.addBodyParameter("user_id", userId);
					params.addBodyParameter("source_id", goodsInfo.goods_id);
					params.addBodyParameter("source_type", "goods");
					// Only whether a token exists is logged, as "***", never its value.
					MyLoger.i(TAG, "token" + (access_token == null ? null : "***") + "goods_source_id:" + goodsInfo.goods_id);
					httpClient.send(HttpMethod.POST, ApiConfig.SELECT_REDUCE_FOR_SOURCE_URL, params, new FindGoodsSearchCallback(this, goodsInfo));
				}
			}

		}
	}

	/********************************
	 * 根据传过来的信息，跳转到详情界面
	 */
	public void openGoodsDetail(SearchGoodsInfo.GoodsInfo goodsInfo) {
		// Passes the same two extras as the direct path in onItemClick, so both routes open the
		// detail page the same way.
		Intent intent = new Intent(context, GoodsProfilesActivity.class);
		intent.putExtra("goods_source_id", goodsInfo.goods_id);// 货源id
		intent.putExtra("user_id", goodsInfo.user_id);
		MyLoger.i(TAG, "货源ID:" + goodsInfo.goods_id + ",用户ID:" + goodsInfo.user_id);
		startActivity(intent);
	}

	/**
	 * 销毁和取消网络请求
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The location client is stopped and only the tracked search request is cancelled if still
		// pending.
		locationClient.stop();
		if (searchRequest != null && !searchRequest.isCancelled()) {
			MyLoger.i(TAG, "取消网络请求");
			searchRequest.cancel();
		}
	}

	/**
	 * Gate for the one-shot start-city setup in LocationHandler.
	 */
	private boolean firstLocate = true;// 默认是第一次定位

	/**
	 * Acts on the first fix only. Later fixes are ignored until onActivityCreated, or the
	 * no-signal refresh button while no start city is known, sets firstLocate again.
	 */
	public class LocationHandler implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			MyLoger.i(TAG, "ZOU ZHE LI ");

			if (firstLocate) {
				firstLocate = false;
				// A fix with no city name has no address. The list and spinner are hidden, and
				// either "定位失败" is shown when a network is available, or the no-signal layout with
				// its refresh button when none is.
				if(TextUtils.isEmpty(location.getCity())){
					MyLoger.i(TAG, "没有网络，导致自动定位失败");
					listView.setVisibility(View.GONE);
					loadingView.clearAnimation();
					loadingView.setVisibility(View.GONE);
					if(SystemUtils.hasNetWork(context)){
						infoView.setText("定位失败");
						infoView.setVisibility(View.VISIBLE);
					} else {
						noSignalLayout.setVisibility(View.VISIBLE);
					}
				}else{
				String city = location.getCity();
				String district = location.getDistrict();
				// For example, a district of "某某市" is used as the start city; a district that is
				// null or does not end in "市" falls back to the city.
				if(district != null && district.endsWith("市")){
					fromCity = district;//获取区县名，直辖市才有这个名字，所以判断是否有这个来判断直辖市
					fromAddressView.setText(district);
				} else {
					fromCity = city;//获取城市名
					fromAddressView.setText(city);
				}
				fromLatitude = String.valueOf(location.getLatitude());
				fromLongitude = String.valueOf(location.getLongitude());
				MyLoger.i(TAG, "经度：" + fromLatitude + ",纬度：" + fromLongitude + ",城市:" + location.getCity());
				searchGoods(fromLatitude, fromLongitude, fromCity, "all", null, null, null);
				// The fix is published through a LocationReporter with a fresh LocationObserver.
				// onResume reads LocationObserver's static city, latitude and longitude fields.
				LocationReporter locationReporter = new LocationReporter();
				locationReporter.addObserver(new LocationObserver());// 添加观察者
				locationReporter.setCity(fromCity);
				locationReporter.setLatitude(fromLatitude);// 设置纬度
				locationReporter.setLongitude(fromLongitude);// 设置经度
				locationReporter.notifyLocationChanged();
				}
			}
		}
		
		public void onLocationUpdate(BDLocation bdLocation) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MyLoger.i(TAG, "pause");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears both mode flags on every resume. The start point is overwritten only when all
		// three static LocationObserver values are non-empty, and no search is started here.
		isRefreshing=false;
		isLoadingMore=false;
		MyLoger.i(TAG, "resume:"+LocationObserver.city+","+LocationObserver.latitude+","+LocationObserver.longitude);
		//读取数据仓库内容
			if(!TextUtils.isEmpty(LocationObserver.city)&&!TextUtils.isEmpty(LocationObserver.latitude)&&!TextUtils.isEmpty(LocationObserver.longitude)){
		fromAddressView.setText(LocationObserver.city);
		fromCity=LocationObserver.city;
		fromLatitude=LocationObserver.latitude;
		fromLongitude=LocationObserver.longitude;
		}
	}

	/**
	 * Flag 1 opens OrgDataActivity and finishes the host activity. Flag 4 sends user types 100,
	 * 200, 300 and 400 to UserRegActivity with "flag" true and all other types to OrgDataActivity,
	 * then also finishes. Flags 0 and 2 only show a toast, and other values do nothing.
	 */
	public void handleAuthState(int userFlag) {
		if (userFlag == 1) {
			Toast.makeText(context, "您需要先认证才能继续", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(),OrgDataActivity.class));
			getActivity().finish();
		} else if (userFlag == 4) {
			Toast.makeText(context, "审核未通过,请重新认证", Toast.LENGTH_LONG).show();
			Intent intent;
			int userType = userSession.getUserType();
			switch ( userType) {
			case 100:
			case 400:
			case 300:
			case 200:
				intent = new Intent(getActivity(),UserRegActivity.class);
				intent.putExtra("flag",true);			
				break;

			default:
				intent = new Intent(getActivity(),OrgDataActivity.class);
				break;
			}
			startActivity(intent);
			getActivity().finish();
		} else if (userFlag == 0) {
			Toast.makeText(context, "联网失败，稍后再试", Toast.LENGTH_SHORT).show();
			MyLoger.i(TAG, "联网失败，稍后再试" + userFlag);
		} else if (userFlag == 2) {
			Toast.makeText(context, "认证正在审核,请耐心等待", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * 选择目的地后搜索货源
	 */
	@Override
	public void onConfirm(DictItem item) {
			// Same reset as the search button, but the confirmed item's key is always sent as the
			// destination, whatever the input text holds.
			page=1;
			isLoadingMore=false;
			isRefreshing=false;
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoView.setVisibility(View.GONE);
			searchGoods(fromLatitude, fromLongitude, fromCity, item.getKey(), null, null, null);
	}

}
