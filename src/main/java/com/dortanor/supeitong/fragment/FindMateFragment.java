/*
 * Shows a list of nearby support entries for the device's location and a chosen category, with
 * pull-to-refresh and paged load-more. onActivityCreated starts a location client; the first fix
 * fills city, latitude and longitude, shows the address, sends requestSupports and reports the
 * location to LocationObserver. onResume instead copies a location already stored in
 * LocationObserver's static fields. Each response reaches handleResponse, which reads the
 * loadingMore and refreshing flags to choose between appending a page and replacing the list
 * through showSupports. The refresh and search buttons reset page to 1 and clear both flags before
 * sending a new request.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.BaiduActivity;
import com.dortanor.supeitong.MateDetailActivitry;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.domain.FindSupportInfo;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.utils.DictUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import location.LocationObserver;
import location.LocationReporter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FindMateFragment extends Fragment implements View.OnClickListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener,XListView.IXListViewListener{
	ImageView loadingView;
	TextView infoText;
	LinearLayout noSignalLayout;
	private TextView fromAddress;
	AlertDialog categoryDialog;
	TextView categoryText;
	Handler handler = new Handler();
	/**
	 * Kept as strings because they go straight into the request body and the detail intent; empty
	 * until a fix or onResume fills them.
	 */
	String city,latitude,longitude;
	/**
	 * One-based page index; handleResponse steps it back whenever a load-more brings no rows or
	 * fails.
	 */
	int page = 1;
	boolean refreshing = false;
	boolean loadingMore = false;
	private LocationClient locationClient; //定位相关
	public LocationListener locationListener = new LocationListener();
	List<FindSupportInfo.SupportInfo> supportList;
	private SupportAdapter adapter;
	private static final String TAG = "FindMateFragment";
	private HttpHandler<String> request;
	XListView listView;
	private View rootView;
	Context context;
	private LocationObserver locationStore;
	private HttpUtils httpClient;
	private BitmapUtils imageLoader;
	private Gson gson;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		httpClient = new HttpUtils();
		imageLoader = new BitmapUtils(context, Environment
				.getExternalStorageDirectory().getAbsolutePath());
		gson = new Gson();
		locationStore = new LocationObserver();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find_mate,null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Resetting page and firstLocate here makes the next fix load the first page again when
		// the view is rebuilt.
		super.onActivityCreated(savedInstanceState);
		page = 1;
		firstLocate = true;
		initViews();
		MyLoger.i(TAG,"create");
		//开启定位模块
		if(locationClient != null){
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		locationClient = new LocationClient(context);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// 60*60*1000 ms is one hour between automatic fixes.
		option.setScanSpan(60*60*1000);
		// Without address data, location.getCity() stays empty and the listener treats the fix as
		// failed.
		option.setIsNeedAddress(true);

		locationClient.setLocOption(option);
		locationClient.start();
	
		
	}
	
	private void initViews(){
		categoryText = (TextView)rootView.findViewById(R.id.sp_categories);
		fromAddress = (TextView)rootView.findViewById(R.id.tv_from_address);
		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		loadingView.startAnimation(createRotateAnimation());
		listView = (XListView)rootView.findViewById(R.id.lv);
		listView.setOnScrollListener(this);//设置滚轮滑动的监听事件
		
		listView.setXListViewListener(this);//设置listview发生了加载和刷新功能的监听事件
		listView.setOnItemClickListener(this);//设置每一个点击事件的监听
		
		infoText = (TextView)rootView.findViewById(R.id.tv_info);
		LinearLayout changeLl = (LinearLayout) rootView.findViewById(R.id.ll_change);
		Button searchBtn = (Button)rootView.findViewById(R.id.bt_search);
		changeLl.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		noSignalLayout = (LinearLayout)rootView.findViewById(R.id.ll_noSignal);
		Button refreshBtn = (Button)rootView.findViewById(R.id.btn_refresh);
		refreshBtn.setOnClickListener(this);
		
		RelativeLayout categoryRl = (RelativeLayout)rootView.findViewById(R.id.rl_categories);
		categoryRl.setOnClickListener(this);
		
	}
	
	
	/**
	 * Turns the loading icon about its own centre, 1000 ms per turn, repeated Integer.MAX_VALUE
	 * times so it spins until clearAnimation or until it is hidden.
	 */
	public RotateAnimation createRotateAnimation(){
		RotateAnimation animation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}
	
	/**
	 * Fills the given list rather than returning one: "全部" first, then each SP_SUPPORT_TYPE
	 * dictionary value in the order queryDict returns them.
	 */
	private void loadCategories(List<String> categories){
		List<DictItem> items = DictUtils.queryDict(context, "SP_SUPPORT_TYPE");
		categories.add("全部");
		for(DictItem item : items){
			categories.add(item.getValue());
		}
	}

	@Override
	public void onClick(View view) {
		// Read before the switch for all cases; "全部" is sent as a null category, so the request
		// carries no category filter.
		String category = categoryText.getText().toString().trim();
		switch(view.getId()){
		case R.id.ll_change://切换到百度定位界面
			startActivity(new Intent(context,BaiduActivity.class));
			break;
		case R.id.btn_refresh:
			page = 1;
			refreshing = false;
			loadingMore = false;
			// The spinner is restarted because a failed first fix clears its animation and hides
			// it.
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createRotateAnimation());
			noSignalLayout.setVisibility(View.GONE);
			// Without a city, ask for a new fix; its first-fix handling sends the request.
			if(TextUtils.isEmpty(city)){
				firstLocate = true;
				locationClient.requestLocation();
				break;
			}
			requestSupports("全部".equals(category)?null:category,city,latitude,longitude,null,null);
			break;
		case R.id.bt_search://搜索--显示的是配套消息的search
			page=1;
			refreshing = false;
			loadingMore = false;
			noSignalLayout.setVisibility(View.GONE);
			// Hiding the list and the info text leaves only the spinner until handleResponse shows
			// the list again.
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createRotateAnimation());
			infoText.setVisibility(View.GONE);
			requestSupports("全部".equals(category)?null:category,city,latitude,longitude,null,null);
			break;
		case R.id.rl_categories://弹出种类选择对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_gridview, null);
			builder.setView(v);
			// A new dialog and adapter are built on each click, so the category list always
			// reflects the current dictionary.
			categoryDialog = builder.create();
			categoryDialog.show();
			GridView gv = (GridView)v.findViewById(R.id.gv);
			List<String> categories = new ArrayList<String>();
			loadCategories(categories);
			CategoryAdapter ca = new CategoryAdapter(categories);
			gv.setAdapter(ca);
			gv.setOnItemClickListener(new FindMateItemClickListener(this));
			break;
		}
	}

	public static final class CategoryHolder{
		/**
		 * 种类名称
		 */
		private TextView text;
	}
	/**
	 * Serves the category strings to the dialog's grid; a recycled cell reuses the CategoryHolder
	 * stored in its tag, so findViewById runs once per cell.
	 */
	public class CategoryAdapter extends BaseAdapter{
		public List<String> categories;
		
		public CategoryAdapter(List<String> cs){
			categories = cs;
		}
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			CategoryHolder holder;
			if(convertView != null){
				view = convertView;
				holder = (CategoryHolder)view.getTag();
			}else{
				holder = new CategoryHolder();
				view = View.inflate(context, R.layout.dialog_gridview_item, null);
				holder.text = (TextView) view.findViewById(R.id.tv);
				view.setTag(holder);
			}
			holder.text.setText(categories.get(position));
			return view;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		refreshing = false;
		loadingMore = false;
		MyLoger.i(TAG,"resume:"+LocationObserver.city+","+LocationObserver.latitude+","+LocationObserver.longitude);
		//判断是否可以利用百度定位
		if(!TextUtils.isEmpty(LocationObserver.city)&&
				!TextUtils.isEmpty(LocationObserver.latitude)&&
				!TextUtils.isEmpty(LocationObserver.longitude)){
			city = LocationObserver.city;
			latitude = LocationObserver.latitude;
			longitude = LocationObserver.longitude;
			fromAddress.setText(LocationObserver.address);
		}
	}

	@Override
	public void onRefresh() {
		// Both list callbacks wait 500 ms before their work runs on the main thread through
		// handler.
		handler.postDelayed(new FindMateRefreshRunnable(this), 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new FindMateLoadMoreRunnable(this), 500);
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, so one call serves either gesture, and
	 * labels the header with the current time as yyyy-MM-dd HH:mm:ss.
	 */
	final void finishRefresh(){
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTime = System.currentTimeMillis();
		
		Date date = new Date(currentTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(date);
		listView.setRefreshTime(time);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The item comes from the clicked view's own adapter, and the fragment's current
		// coordinates travel with it, so the detail screen gets both ends of a route.
		FindSupportInfo.SupportInfo support = (FindSupportInfo.SupportInfo) parent.getAdapter().getItem(position);
		Intent intent = new Intent(context,MateDetailActivitry.class);
		intent.putExtra("support_id", support.support_id);
		intent.putExtra("support_name", support.support_name);
		intent.putExtra("support_address", support.support_address);
		intent.putExtra("user_name", support.user_name);
		intent.putExtra("support_phone", support.support_phone);
		intent.putExtra("support_remarks", support.support_remarks);
		intent.putExtra("userface", support.userface);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude",longitude);
		intent.putExtra("from_xpoint", support.from_xpoint);
		intent.putExtra("from_ypoint", support.from_ypoint);
		
		startActivity(intent);
	}
	
	public static final class SupportViewHolder{
		/**
		 * 查看次数，未使用
		 */
		private TextView seeNumber,unusedText;
		/**
		 *配套名称，距离，类型，用户名
		 */
		private TextView mateName,distance,category,userName;
		/**
		 * ICON
		 */
		private ImageView avatar;
	}
	
	/**
	 * Shows the supports list it was given, not a copy, so rows appended to supportList appear
	 * after notifyDataSetChanged.
	 */
	public class SupportAdapter extends BaseAdapter{
		List<FindSupportInfo.SupportInfo> supports = null;
		
		public SupportAdapter(List<FindSupportInfo.SupportInfo> supports){
			this.supports = supports;
		}

		@Override
		public int getCount() {
			
			return supports.size();
		}

		@Override
		public Object getItem(int position) {
			
			return supports.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			SupportViewHolder holder = null;
			if(convertView != null){
				view = convertView;
				holder =(SupportViewHolder) view.getTag();
			}else{
				holder = new SupportViewHolder();
				view = View.inflate(context, R.layout.fragment_find_mate_item, null);
				holder.userName =(TextView) view.findViewById(R.id.tv_user_name);
				holder.category =(TextView) view.findViewById(R.id.tv_category);
				holder.mateName =(TextView) view.findViewById(R.id.tv_mate_name);
				holder.distance =(TextView) view.findViewById(R.id.tv_distance);
				holder.seeNumber =(TextView) view.findViewById(R.id.tv_see_number);
				holder.avatar = (ImageView) view.findViewById(R.id.iv);
				view.setTag(holder);
			}
			holder.userName.setText(supports.get(position).user_name);
			holder.category.setText(supports.get(position).category);
			holder.mateName.setText(supports.get(position).support_name);
			holder.distance.setText(supports.get(position).distance);
			holder.seeNumber.setText(supports.get(position).onclicks+"次");
			// The avatar is loaded from the userface URL through BitmapUtils, whose cache lives
			// under the external storage root set in onCreate.
			imageLoader.display(holder.avatar, supports.get(position).userface);
			return view;
		}
		
		
		
	}
	
	/**
	 * Every call here passes null for pageIndex and pageRows. The handle is kept so onDestroy can
	 * cancel a request still in progress.
	 */
	final void requestSupports(final String category,final String city,final String fromXpoint,final String fromYpoint,final String pageIndex,final String pageRows){
		RequestParams params = new RequestParams();
		params.addBodyParameter("category", category);
		params.addBodyParameter("city", city);
		params.addBodyParameter("from_xpoint", fromXpoint);
		params.addBodyParameter("from_ypoint",fromYpoint);
		params.addBodyParameter("page", pageIndex);
		params.addBodyParameter("page_rows", pageRows);
		MyLoger.i(TAG, "category:"+category+",city:"+city+",from_xpoint:"+
					fromXpoint+",from_ypoint:"+fromYpoint+",page:"+pageIndex);
		this.request = httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.SELECT_SUPPORT_URL, params, new FindMateCallback(this));
	}

	void handleResponse(String result){
		try{
			// Any exception, from parsing or from the handling below, is caught and handled as a
			// failed request is: see the catch.
			FindSupportInfo info = gson.fromJson(result, FindSupportInfo.class);
			MyLoger.i(TAG, info.toString()+",,,,,");
			listView.setVisibility(View.VISIBLE);
			// In a load-more, a count of "10" means a full page, so more may follow and
			// pull-to-load stays on; any other non-zero count, such as "7", is taken as the last
			// page and turns it off.
			if(loadingMore){//上拉加载，追加到当前列表
				// Load-more relies on supportList and adapter from an earlier showSupports; their
				// rows are extended in place rather than replaced.
				if("200".equals(info.status)){
					if(!"0".equals(info.num)){
						if(!"10".equals(info.num)){
							listView.setPullLoadEnable(false);
						}else{
							listView.setPullLoadEnable(true);
						}
						for(FindSupportInfo.SupportInfo item : info.data){
							supportList.add(item);
						}
						adapter.notifyDataSetChanged();
						return;
					}
					// An empty page ("0") means the end: with page at 3, it steps back to 2 and
					// pull-to-load is turned off.
					listView.setPullLoadEnable(false);
					page--;
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					// A failed page steps back, as on a network failure, so the next load-more
					// asks for it again.
					page--;
				}
			}else if(refreshing){
				// A pull-to-refresh replaces the whole list, the same as a first load, but also
				// confirms with a toast.
				showSupports(info);
				Toast.makeText(context, "刷新成功", Toast.LENGTH_SHORT).show();
			}else{
				showSupports(info);
			}
		}catch(Exception e){
			MyLoger.i(TAG, "解析失败:" + e);
			// As FindMateFailureRunnable does for a failed request: a load-more steps page back
			// and keeps the list; any other load hides the list and shows the no-signal layout.
			if(loadingMore){
				page--;
			}else{
				listView.setVisibility(View.GONE);
				noSignalLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean firstLocate = true;
	/**
	 * Receives Baidu fixes; locationData is built from the fix, and only the first fix after
	 * firstLocate is set updates fields and sends a request.
	 */
	public class LocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if(location!=null){
				MyLocationData locationData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.direction(100)
				.latitude(location.getLatitude())
				.longitude(location.getLongitude())
				.build();
				MyLoger.i(TAG,"ZOU ZHE LI ");
				// Only the first fix after onActivityCreated loads data. Later hourly fixes fall
				// through until onActivityCreated or the refresh button sets firstLocate again.
				if(firstLocate){
					firstLocate =false;
					// An empty city means the fix failed; the no-signal layout is shown only when
					// there is no network, and otherwise a failure message.
					if(TextUtils.isEmpty(location.getCity())){//城市为空，自动定位失败
						MyLoger.i(TAG,"没有网络，导致自动定位失败");
						listView.setVisibility(View.GONE);
						loadingView.clearAnimation();
						loadingView.setVisibility(View.GONE);
						if(!SystemUtils.hasNetWork(context)){
							noSignalLayout.setVisibility(View.VISIBLE);
						}else{
							infoText.setText("定位失败");
							infoText.setVisibility(View.VISIBLE);
						}
					}else{//定位成功
						String cityN = location.getCity();
						String districtN = location.getDistrict();
						// A district ending in "市" replaces the city, so for a county-level city
						// the district name is sent as the city.
						if(districtN != null && districtN.endsWith("市")){
							city = districtN;
						}else{
							city = cityN;
						}
						String addrStr = location.getAddrStr();
						// A leading "中国" is cut off, two characters, before the address is shown
						// and reported.
						if(addrStr.startsWith("中国")){
							addrStr = location.getAddrStr().substring(2);
						}else{
							addrStr = location.getAddrStr();
						}
						fromAddress.setText(addrStr);
						latitude = String.valueOf(location.getLatitude());
						longitude = String.valueOf(location.getLongitude());
						MyLoger.i(TAG,"经度："+latitude+",纬度："+longitude+",城市:"+location.getCity());
						String category = categoryText.getText().toString().trim();
						if( "全部".equals(category)){
							requestSupports(null,city,latitude,longitude,null,null);
						}else{
							requestSupports(category,city,latitude,longitude,null,null);
						}
						
						//通知观察者保存定位结果
						LocationReporter report = new LocationReporter();
						report.addObserver(new  LocationObserver());
						report.setCity(city);
						report.setLatitude(latitude);
						report.setLongitude(longitude);
						report.setAddress(addrStr);
						report.notifyLocationChanged();
						

						}
				}
			}
			
			
		
		}

		public void handleLocation(BDLocation location) {
			
		}
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the client and cancelling the pending request keep no fix or response working
		// on this fragment after it is destroyed.
		locationClient.stop();
		if(request != null && !request.isCancelled()){
			MyLoger.i(TAG,"取消网络请求");
			request.cancel();
		}
	
	}
	
	/**
	 * 滚动监听回调
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		MyLoger.i(TAG,"正在滑动");
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Replaces the list with a new adapter over the response's data; a status other than "200"
	 * leaves the list as it was.
	 */
	public void showSupports(FindSupportInfo supports){
		if("200".equals(supports.status)){
			// Even with no rows the adapter is replaced, so the rows of an earlier search are
			// cleared under the message.
			if("0".equals(supports.num)){//没有数据，禁止上拉加载
				listView.setPullLoadEnable(false);
				//显示没有数据
				infoText.setVisibility(View.VISIBLE);
				infoText.setText("抱歉,目前没有配套信息");
				supportList = supports.data;
				adapter = new SupportAdapter(supportList);
				listView.setAdapter(adapter);
			}else{
				infoText.setVisibility(View.GONE);
				// parseInt throws on a non-numeric count; from handleResponse that lands in its
				// catch and is handled as a failed load.
				int datas = Integer.parseInt(supports.num);
				// A full page is exactly "10" rows; any other count turns pull-to-load off.
				if(!"10".equals(supports.num)){//不足一页，禁止上拉加载
					listView.setPullLoadEnable(false);
				}else{//满一页，允许上拉加载
					listView.setPullLoadEnable(true);
				}
				supportList = supports.data;
				adapter = new SupportAdapter(supportList);
				listView.setAdapter(adapter);
			}
		}
	}

}
