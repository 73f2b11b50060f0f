/*
 * Loads the user's ad list with a POST to ApiConfig.ADVERT_LIST_URL, parses the JSON reply with
 * Gson into MyAdsInfo and shows its items in an XListView through AdsAdapter. A spinner runs until
 * a reply arrives; a failed parse shows a no-signal panel whose refresh button resets the state
 * and loads again. Pull-to-refresh and load-more post runnables on the handler 500 ms later. The
 * flags isLoadingMore and isUpdating decide whether handleResponse appends rows or replaces the
 * list. Tapping a row opens the detail screen and closes this one.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.MyAdsInfo;
import com.dortanor.supeitong.domain.MyAdsInfo.AdsInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.XListView;
import com.dortanor.supeitong.view.XListView.IXListViewListener;
import com.google.gson.Gson;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAdsActivity extends Activity implements OnClickListener,
		OnItemClickListener, IXListViewListener {
	private static final String TAG = "MyAdsActivity";
	protected static final int STATE_INIT = 1;
	protected static final int STATE_REFRESH = 2;
	protected static final int STATE_LOAD_MORE = 3;
	protected static final int STATE_ERROR = 4;
	XListView listView;
	TextView tvInfo;
	ImageView ivLoading;
	Handler handler = new Handler();
	/**
	 * With both flags false, handleResponse treats a reply as a first load; in this file only the
	 * refresh button writes them, and it sets both to false.
	 */
	boolean isUpdating = false;
	boolean isLoadingMore = false;
	/**
	 * The refresh button resets this to 1; inside loadAds the String parameter named page shadows
	 * this field.
	 */
	int page = 1;
	private Gson gson;
	private Context context;
	private HttpUtils httpHelper;
	/**
	 * Holds only the latest request, because each loadAds call overwrites it; onDestroy cancels
	 * whatever it holds at that point.
	 */
	private HttpHandler<String> request;
	LinearLayout llNoSignal;
	private BitmapUtils imageLoader;
	private AdsAdapter adapter;
	/**
	 * This is the same list object that the current AdsAdapter wraps, so rows appended during
	 * load-more show up after notifyDataSetChanged without building a new adapter.
	 */
	List<AdsInfo> ads;
	private String pageParam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_ads);
		httpHelper = new HttpUtils();
		gson = new Gson();
		context = this;
		imageLoader = new BitmapUtils(context);
		initViews();
		// The first load sends null for both body parameters, as the refresh button does.
		loadAds(null, null);
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.lv);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		tvInfo = (TextView) findViewById(R.id.tv_info);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		// The spinner keeps turning until handleResponse's catch block calls clearAnimation.
		ivLoading.startAnimation(createRotateAnimation());
		llNoSignal = (LinearLayout) findViewById(R.id.ll_noSignal);
		Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
		btnRefresh.setOnClickListener(this);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
	}

	public RotateAnimation createRotateAnimation() {
		// Rotates a full turn about the view's centre, since 0.5f relative to self is the midpoint
		// on each axis.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		// Each turn takes 1000 ms, and this repeat count keeps it spinning until clearAnimation is
		// called.
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Clearing both flags makes the next reply take the first-load branch of
			// handleResponse. Hiding all three views leaves only the restarted spinner on screen.
			page = 1;
			isUpdating = false;
			isLoadingMore = false;
			llNoSignal.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			tvInfo.setVisibility(View.GONE);
			ivLoading.startAnimation(createRotateAnimation());

			loadAds(null, null);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (request != null && !request.isCancelled()) {
			MyLoger.i(TAG, "取消网络请求");
			request.cancel();
		}
	}

	final void loadAds(final String page, String num) {
		RequestParams params = new RequestParams();
		// Both values go into the POST body as given, including null.
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", num);

		// The callback receives this activity; its reply is expected as a JSON string matching
		// MyAdsInfo.
		request = httpHelper.send(HttpMethod.POST,
				ApiConfig.ADVERT_LIST_URL, params,
				new MyAdsLoadCallback(this));
	}

	/**
	 * Picks the mode by isLoadingMore first, then isUpdating, otherwise a first load. Only status
	 * "200" changes the list. Any exception shows the no-signal view, as a failed request does.
	 */
	final void handleResponse(String result) {
		try {
			MyAdsInfo myAdsInfo = gson.fromJson(result, MyAdsInfo.class);
			MyLoger.i(TAG, myAdsInfo.toString() + ",,,,,");
			// The list becomes visible before the status is checked, so a parsed reply with a
			// status other than "200" still shows the list but leaves its contents unchanged.
			listView.setVisibility(View.VISIBLE);
			if (isLoadingMore) {
				if ("200".equals(myAdsInfo.status)) {
					// Only a num of exactly "10" keeps pull-to-load enabled; any other count, such
					// as "7", turns it off.
					if ("10".equals(myAdsInfo.num)) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					// Appending needs ads from an earlier successful load; if ads is null, the
					// NullPointerException lands in the catch block and the no-signal panel is
					// shown.
					for (AdsInfo adsInfo : myAdsInfo.data) {
						ads.add(adsInfo);
					}
					adapter.notifyDataSetChanged();
				}
			} else if (isUpdating) {
				if ("200".equals(myAdsInfo.status)) {// success
					// A num of "0" shows the tvInfo message and still installs an adapter over the
					// returned data.
					if ("0".equals(myAdsInfo.num)) {
						listView.setPullLoadEnable(false);
						tvInfo.setVisibility(View.VISIBLE);
						ads = myAdsInfo.data;
						adapter = new AdsAdapter(ads);
						listView.setAdapter(adapter);
					} else {
						tvInfo.setVisibility(View.GONE);
						// The parsed number is not read, but parsing makes a non-numeric num such
						// as "abc" throw and go to the catch block.
						int num = Integer.parseInt(myAdsInfo.num);
						Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT)
								.show();
						if ("10".equals(myAdsInfo.num)) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						listView.setVisibility(View.VISIBLE);
						ads = myAdsInfo.data;
						adapter = new AdsAdapter(ads);
						listView.setAdapter(adapter);
					}
				}
			} else {
				if ("200".equals(myAdsInfo.status)) {// success
					if ("0".equals(myAdsInfo.num)) {
						listView.setPullLoadEnable(false);
						tvInfo.setVisibility(View.VISIBLE);
						ads = myAdsInfo.data;
						adapter = new AdsAdapter(ads);
						listView.setAdapter(adapter);
					} else {
						tvInfo.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						int num = Integer.parseInt(myAdsInfo.num);
						if ("10".equals(myAdsInfo.num)) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						ads = myAdsInfo.data;
						adapter = new AdsAdapter(ads);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			// 数据解析失败时和请求失败一样显示无信号界面
			MyLoger.i(TAG, "数据解析失败: " + e);
			// Stopping the spinner and showing llNoSignal exposes btn_refresh, whose handler
			// resets the state and calls loadAds again.
			listView.setVisibility(View.GONE);
			ivLoading.clearAnimation();
			llNoSignal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Wraps the given list by reference, so changes made to that list appear after
	 * notifyDataSetChanged. Each row's id is its position.
	 */
	public class AdsAdapter extends BaseAdapter {

		List<MyAdsInfo.AdsInfo> items = null;

		public AdsAdapter(List<MyAdsInfo.AdsInfo> ads) {
			super();
			this.items = ads;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A recycled row already carries its ViewHolder as its tag, so a row layout is
			// inflated and searched with findViewById only when no view is passed in.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.activity_my_ads_item, null);
				holder.allNumText = (TextView) convertView
						.findViewById(R.id.tv_all_num);
				holder.lastNumText = (TextView) convertView
						.findViewById(R.id.tv_last_num);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.rl);
				convertView.setTag(holder);
			}

			AdsInfo item = items.get(position);
			holder.allNumText.setText(item.all_num);
			holder.lastNumText.setText(item.last_num);
			// BitmapUtils loads the image given by item.images into the row's RelativeLayout.
			imageLoader.display(holder.container, item.images);

			return convertView;
		}
	}

	/**
	 * Caches the three child views of one row so that getView does not look them up again each
	 * time the row is rebound.
	 */
	public static final class ViewHolder {
		private TextView allNumText;
		private TextView lastNumText;
		private RelativeLayout container;
	}

	@Override
	public void onRefresh() {
		// Both pull actions run their runnable 500 ms later on this activity's handler rather than
		// at once.
		handler.postDelayed(new ResetMyAdsRunnable(this), 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new NextMyAdsPageRunnable(this), 500);
	}

	final void finishRefresh() {
		// Stops both the header and footer indicators, because the same method ends a refresh and
		// a load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		Date date = new Date();
		long timeMillis = System.currentTimeMillis();
		date.setTime(timeMillis);

		// The pattern gives a 24-hour time with seconds, which the list shows as its last refresh
		// time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(date);

		listView.setRefreshTime(dateStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The item is read from the parent's adapter and cast to AdsInfo; its images, counts, id
		// and type are passed to AdvertisementDetalActivity as extras.
		AdsInfo adsInfo = (AdsInfo) adapter.getItem(position);
		Intent goToIntent = new Intent(MyAdsActivity.this,
				AdvertisementDetalActivity.class);
		goToIntent.putExtra("images", adsInfo.images);
		goToIntent.putExtra("all_num", adsInfo.all_num);
		goToIntent.putExtra("last_num", adsInfo.last_num);
		goToIntent.putExtra("id", adsInfo.id);
		goToIntent.putExtra("type", adsInfo.type);
		startActivity(goToIntent);
		// Finishing here means going back from the detail screen does not return to this list.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
