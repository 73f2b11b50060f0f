/*
 * Builds the home screen: a grid of six feature shortcuts under a header that holds an advert
 * carousel, a location line and a spinning loading icon. initViews requests fresh adverts through
 * requestAdverts and HomeCallback when a network is available, or rebuilds the carousel from the
 * ACache copy when offline. showCachedAdverts turns each AdvertInfo into a pager page, then starts
 * a ten-second auto-scroll loop driven by the handler field. Touching a page pauses the loop and
 * opens a detail screen. A Baidu LocationClient delivers fixes to HomeLocationListener, and
 * onDestroy stops the scroll loop and the client.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortanor.supeitong.AdvertActivity;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.LogisticsProfilesActivity;
import com.dortanor.supeitong.MainActivity;
import com.dortanor.supeitong.OperatGuideActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.SettingCenterActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.MyPagerAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyAdvertInfo;
import com.dortanor.supeitong.domain.MyAdvertInfo.AdvertInfo;
import com.dortanor.supeitong.utils.ACache;
import com.dortanor.supeitong.utils.DensityUtil;
import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.HeaderGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "HomeFragment";
	/**
	 * GridAdapter reads ICONS and titles with the same position, so both arrays must keep the same
	 * length and order (six entries each).
	 */
	private static int[] ICONS = new int[] { R.drawable.icon_home_red_car, R.drawable.icon_home_red_cargo,
			R.drawable.icon_home_red_srl, R.drawable.icon_home_red_mating, R.drawable.icon_home_red_book,
			R.drawable.icon_home_red_setting };

	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private HeaderGridView gridView;
	/**
	 * Only the carousel uses this handler: stopAutoScroll clears every callback on it, so anything
	 * else posted here would be dropped as well. It is created in a field initializer, so it binds
	 * to the looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler();
	private HttpUtils httpClient;
	private Gson gson;
	private BitmapUtils imageLoader;
	UserSettings userPrefs;
	ACache cache;
	/**
	 * ACache key for the advert JSON, taken from the MD5 of the advert URL so it stays the same
	 * across launches; initViews reads the cached copy under this key.
	 */
	String advertCacheKey = MD5Utils.MD5(ApiConfig.ADVERT_URL);
	private Boolean isLoggedIn = true;
	String[] titles = new String[] { "找车", "找货", "找专线", "找配套", "操作指南", "设置中心" };
	private Fragment pendingFragment;
	public int selectedIndex;
	ImageView loadingIcon;

	/**
	 * Sets up the HTTP client, Gson, settings, image loader and cache; initViews uses cache,
	 * userPrefs and imageLoader, so it depends on this running first.
	 */
	@Override
	public View createContentView(LayoutInflater inflater) {
		httpClient = new HttpUtils();
		gson = new Gson();
		userPrefs = new UserSettings(hostActivity);
		isLoggedIn = userPrefs.getTips();
		imageLoader = new BitmapUtils(hostActivity);
		// Disk caching is off, so this loader keeps no advert images on disk between displays.
		imageLoader.configDiskCacheEnabled(false);
		cache = ACache.get(hostActivity);

		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// init Grid view
		gridView = (HeaderGridView) rootView.findViewById(R.id.gv);
		View headerView = View.inflate(hostActivity, R.layout.fragment_home_header, null);
		gridView.addHeaderView(headerView);
		viewPager = (ViewPager) headerView.findViewById(R.id.vp);
		// The pager has its own HomeTouchListener; each advert page also gets this fragment as its
		// touch listener in showCachedAdverts.
		viewPager.setOnTouchListener(new HomeTouchListener(this));
		pointLayout = (LinearLayout) headerView.findViewById(R.id.ll_point);
		locationText=(TextView)headerView.findViewById(R.id.tv_current_location);
		loadingIcon=(ImageView)headerView.findViewById(R.id.iv_loading);
		// The loading icon starts spinning as soon as the header is built.
		loadingIcon.startAnimation(createLoadingAnimation());
		
		
		
		// init Grid view
		GridAdapter adapter = new GridAdapter();
		// The grid is populated from ICONS and titles whether or not adverts load.
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		// init data

		String result = cache.getAsString(advertCacheKey);
		// With a network, fresh adverts are requested; the cached copy is displayed when offline
		// or when the request fails (HomeCallback).
		if (SystemUtils.hasNetWork(hostActivity)) {
			int userType = userPrefs.getUserType();
			// This early return skips the location setup below, which leaves locationClient
			// null for onDestroy.
			if (TextUtils.isEmpty(userType + ""))
				return;

			requestAdverts(userType + "");

		} else {
			// Offline with nothing cached shows no adverts, but the location client below is
			// still created and started.
			if (!TextUtils.isEmpty(result))
				showCachedAdverts(result);
		}

		// The listener is registered before start() so the first fix is delivered to it.
		locationClient = new LocationClient(hostActivity);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(60 * 60 * 1000); // 设置1小时扫描一次
		option.setIsNeedAddress(true);

		locationClient.setLocOption(option);
		locationClient.start();
	}
   
	/**
	 * Spins a full turn around the view's centre every 1000 ms and repeats Integer.MAX_VALUE
	 * times, which in practice means until it is cleared.
	 */
	public RotateAnimation createLoadingAnimation(){
		RotateAnimation rotateAnim = new RotateAnimation(0f,360f, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f);//以自身中点为旋转点
	    rotateAnim.setDuration(1000);//设置动画时间
		rotateAnim.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnim;
	}
	
	/**
	 * Posts the user type as the "type" body field; HomeCallback gets this fragment so it can act
	 * on the response, for example by falling back to the cached JSON.
	 */
	public void requestAdverts(String type) {
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("type", type);
		httpClient.send(HttpMethod.POST, ApiConfig.ADVERT_URL, requestParams, new HomeCallback(this));
	}

	/**
	 * 展示
	 */
	protected void showCachedAdverts(String result) {
		// Any failure, such as malformed JSON or a null data list, is logged and leaves the
		// pager without an adapter.
		try {
			MyAdvertInfo bean2 = gson.fromJson(result, MyAdvertInfo.class);
			MyLoger.i(TAG, bean2.toString());
			List<AdvertInfo> data = bean2.data;
			List<View> items = new ArrayList<View>();
			// One FIT_XY ImageView per advert; the AdvertInfo goes into the view's tag so onTouch
			// can choose where a tap leads.
			for (AdvertInfo advertInfo : data) {
				ImageView iv = new ImageView(hostActivity);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.display(iv, advertInfo.image1);
				items.add(iv);
			    iv.setTag(advertInfo);
				iv.setOnTouchListener(this);
				
			}
			// The adapter must be set before the indicators and auto-scroll, because
			// AutoScrollTask reads the adapter's count.
			viewPager.setAdapter(new MyPagerAdapter(items));
			viewPager.setOnPageChangeListener(HomeFragment.this);
			updateIndicators(items);
			startAutoScroll();
		} catch (Exception e) {
			MyLoger.i(TAG, "showCachedAdverts failed: " + e);
		}
	}

	/**
	 * Clears the old dots first so repeated calls don't pile them up, then adds one 10dp square
	 * gray dot per page with a 10dp right margin, and marks dot 0 orange to match the pager's
	 * first page.
	 */
	public void updateIndicators(List<View> items) {
		pointLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			View point = new View(hostActivity);
			int width = DensityUtil.dip2px(hostActivity, 10);
			int padding = DensityUtil.dip2px(hostActivity, 10);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			params.rightMargin = padding;
			pointLayout.addView(point, params);

			point.setBackgroundResource(R.drawable.point_gray);
		}

		// 高亮显示第一个点
		pointLayout.getChildAt(0).setBackgroundResource(R.drawable.point_orange);
	}

	/**
	 * Fires many times during a swipe; startAutoScroll does nothing while a task is already
	 * scheduled, so this only re-arms the loop after a touch has stopped it.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		startAutoScroll();
	}

	@Override
	public void onPageSelected(int position) {
		int count = pointLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = pointLayout.getChildAt(i);
			if (i == position) {
				child.setBackgroundResource(R.drawable.point_orange);
			} else {
				child.setBackgroundResource(R.drawable.point_gray);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	boolean autoScrollEnabled = true;

	/**
	 * Moves the pager forward one page and wraps from the last page to the first. For example,
	 * with 3 pages and current item 2, it goes to 0; from 0 it goes to 1.
	 */
	private class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			int currentItem = viewPager.getCurrentItem();
			if (currentItem == viewPager.getAdapter().getCount() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}

			viewPager.setCurrentItem(currentItem);
			// The task reschedules itself, so a single post keeps the carousel advancing every 10
			// seconds until stopAutoScroll removes it.
			handler.postDelayed(this, 10000);

		}
	};

	/**
	 * True while an AutoScrollTask is pending on handler; it guards against scheduling a second,
	 * parallel loop.
	 */
	boolean scrollScheduled = false;

	public void startAutoScroll() {
		if (!scrollScheduled) {
			handler.postDelayed(new AutoScrollTask(), 10000);
			scrollScheduled = true;
		}
	}

	public void stopAutoScroll() {
		if (scrollScheduled) {
			// A null token removes every callback and message on handler, including the
			// self-rescheduled task, whichever instance posted it.
			handler.removeCallbacksAndMessages(null);
			scrollScheduled = false;
		}
	}

	/**
	 * Set on each advert page: press and move pause the carousel, and release resumes it and opens
	 * the advert. A drag that ends on a page therefore also opens it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopAutoScroll();
			break;

		case MotionEvent.ACTION_UP:
			startAutoScroll();
			// The tag was set in showCachedAdverts. Type "special" opens the logistics profile
			// with the stored latitude, longitude and special_id; any other type opens
			// AdvertActivity with image2.
			AdvertInfo info=(AdvertInfo)v.getTag();
			if("special".equals(info.type)){
				MyLoger.i(TAG,"latitude:"+SpUtils.getString(hostActivity, "latitude", null)+",longitude:"+SpUtils.getString(hostActivity, "longitude", null)+",special_id:"+info.special_id);
				Intent intent2=new Intent(hostActivity,LogisticsProfilesActivity.class);
				intent2.putExtra("latitude", SpUtils.getString(hostActivity, "latitude", null));
				intent2.putExtra("longitude", SpUtils.getString(hostActivity, "longitude", null));
				intent2.putExtra("special_id",info.special_id);
				startActivity(intent2);
			}else{
				Intent intent = new Intent(hostActivity, AdvertActivity.class);
				intent.putExtra("image2", info.image2);
				startActivity(intent);
			}
               
			break;
		case MotionEvent.ACTION_MOVE:
			stopAutoScroll();
			break;

		default:
			break;
		}

		// Returning true consumes every event on the page view.
		return true;
	}

	/**
	 * A fixed grid of ICONS.length shortcuts; getItem and getItemId carry no data because
	 * onItemClick works only from the position.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ICONS.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is not reused.
			View view = View.inflate(hostActivity, R.layout.fragment_home_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			iv.setImageResource(ICONS[position]);
			tv.setText(titles[position]);
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyLoger.i("条目","position:" + position);
		switch (position) {
		case 3:
			pendingFragment = new FindFragment();
			selectedIndex = 0;
			break;
		case 4:
			pendingFragment = new FindFragment();
			selectedIndex = 1;
			break;
		case 5:
			pendingFragment = new FindFragment();
			selectedIndex = 2;
			break;
		case 6:
			pendingFragment = new FindFragment();
			selectedIndex = 3;
			break;
		case 7:
			Intent intent = new Intent(hostActivity, OperatGuideActivity.class);
			hostActivity.startActivity(intent);
			break;
		case 8:
			Intent intent2 = new Intent(hostActivity, SettingCenterActivity.class);
			hostActivity.startActivity(intent2);
			break;
		case 9:
			replaceFragment(new FindBidFragment(), null);
			break;

		default:
			break;
		}

		// Only the FindFragment cases set pendingFragment. It is passed with selectedIndex in a
		// Bundle and then reset to null, so a later click does not reuse it.
		if (pendingFragment != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("selectedIndex", selectedIndex);
			replaceFragment(pendingFragment,bundle);
			pendingFragment = null;
		}
	}



	/**
	 * Shows the fragment only when it is non-null and the host is a MainActivity; otherwise the
	 * call does nothing.
	 */
	public void switchFragment(Fragment fragment) {
		if (fragment != null) {
			if (getActivity() instanceof MainActivity) {
				MainActivity mainActivity = (MainActivity) getActivity();
				mainActivity.showFragment(fragment);

			}
		}
	}

	
	TextView locationText;
	private LocationClient locationClient;
	/**
	 * A single listener instance, so onDestroy can unregister the same object that initViews
	 * registered.
	 */
	public HomeLocationListener locationListener=new HomeLocationListener();
	/**
	 * Separate from handler so stopAutoScroll's removeCallbacksAndMessages does not cancel pending
	 * location work.
	 */
	private Handler locationHandler=new Handler();
    
	/**
	 * 定位服务
	 */
	public class HomeLocationListener implements BDLocationListener{
		final HomeFragment fragment = HomeFragment.this;
		/**
		 * Each fix is handled 500 ms later on locationHandler, and a null location is dropped at
		 * that point.
		 */
		@Override
		public void onReceiveLocation(final BDLocation location) {
			locationHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(location==null) return;
					handleLocation(location);
				}
			}, 500);
		}
		
		/**
		 * HomeLocationRunnable receives this listener and the fix, and is posted to run on
		 * locationHandler's thread.
		 */
		public void handleLocation(BDLocation location){
			locationHandler.post(new HomeLocationRunnable(this, location));
		}
		
	}
	
	/**
	 * Stops the carousel loop, then detaches and stops the location client. The null check covers
	 * the path where initViews returned before creating it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopAutoScroll();
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
	}
	
}
