/*
 * Lists the bidders on one tender in a pull-to-refresh XListView, fetched by POST with the
 * tender_id from the intent. The isRefreshing and isLoadingMore flags decide how parseBidders
 * treats the next response: append to the current list or replace the list and adapter. onRefresh
 * and onLoadMore post runnables after 500 ms. The refresh button, and a result code 200 from the
 * bid detail screen, clear both flags and reload from scratch. Each row shows a bidder's photo,
 * company, rating, phone and status, and tapping a row opens that bid with the flag taken from the
 * latest response.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.WatchBidderInfo;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.XListView;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 招标人员的画面
 * 
 * 
 */
public class WatchBidderActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private static final String TAG = "WatchBidderActivity";
	private TextView projectNameView, bidderNumberView;
	private String tenderId;
	private com.google.gson.Gson gson;
	XListView listView;
	TextView infoView;
	LinearLayout noSignalLayout;
	/**
	 * The adapter is built on this same list, so appending here during load-more makes
	 * notifyDataSetChanged enough to show the new rows.
	 */
	List<WatchBidderInfo.BidderInfo> bidders;
	private BidderAdapter adapter;
	Context context;
	private BitmapUtils imageLoader;
	private HttpUtils httpRequester;
	/**
	 * Latest parsed response; onItemClick reads its flag, so a row tap always uses the most recent
	 * page's value.
	 */
	private WatchBidderInfo result;
	/**
	 * Created while the activity is constructed on the main thread, so its delayed runnables run
	 * on the UI thread.
	 */
	Handler handler = new Handler();
	boolean isRefreshing = false;
	boolean isLoadingMore = false;
	/**
	 * Starts at 1 and is reset to 1 by the refresh button, by a reload after the detail screen,
	 * and by a failed load-more.
	 */
	int page = 1;
	ImageView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_watch_bidder);
		context = this;
		httpRequester = new HttpUtils();
		gson = new com.google.gson.Gson();
		imageLoader = new BitmapUtils(context);
		initViews();
		Intent intent = getIntent();
		tenderId = intent.getStringExtra("tender_id");
		String projectName = intent.getStringExtra("project_name");
		String bidderNumber = intent.getStringExtra("bidder_number");
		projectNameView.setText(projectName);
		bidderNumberView.setText("招标人数:" + bidderNumber + "人");
		MyLoger.i(TAG, "tender_id:" + tenderId + ",project_name:"
				+ projectName + ",bidder_number:" + bidderNumber);
		// Both flags are still false, so the response takes the first-load branch of parseBidders.
		loadBidders(null, null);
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);

		loadingView = (ImageView) findViewById(R.id.iv_loading);
		loadingView.startAnimation(createLoadingAnimation());
		infoView = (TextView) findViewById(R.id.tv_info);
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		projectNameView = (TextView) findViewById(R.id.tv_project_name);
		bidderNumberView = (TextView) findViewById(R.id.tv_bidder_number);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		Button refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * Spins the view about its own centre, one turn per second, repeated Integer.MAX_VALUE times
	 * so it never visibly stops. Each call builds a new instance, and startAnimation replaces the
	 * old one.
	 */
	public RotateAnimation createLoadingAnimation() {
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Integer.MAX_VALUE);
		return rotate;
	}

	/**
	 * 调用获得招标人员的接口
	 */
	public void loadBidders(String page, String page_rows) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("tender_id", tenderId);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", page_rows);
		MyLoger.i(TAG, "tender_id:" + tenderId + ",page:" + page
				+ ",page_rows:" + page_rows);

		// The reply goes to BidderInfoCallback wrapping this activity. The returned handle is not
		// kept.
		httpRequester.send(HttpMethod.POST,
				ApiConfig.TENDER_USERS_URL, params, new BidderInfoCallback(
						this));
	}

	/**
	 * Any change needs status "200". A num of exactly "10" is read as a full page and enables
	 * pull-to-load, and any other num disables it. Example: a load-more reply with num "7" appends
	 * seven bidders and stops further loading.
	 */
	final void parseBidders(String json) {
		try {
			result = gson.fromJson(json,
					WatchBidderInfo.class);
			MyLoger.i(TAG, result.toString());
			listView.setVisibility(View.VISIBLE);
			// Load-more keeps the existing adapter and adds the new items to its list.
			if (isLoadingMore) {
				if ("200".equals(result.status)) {
					if (!"10".equals(result.num)) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					for (WatchBidderInfo.BidderInfo item : result.data) {
						bidders.add(item);
					}
					adapter.notifyDataSetChanged();
				}
			} else if (isRefreshing) {
				if ("200".equals(result.status)) {
					// With zero results the info view is shown and an adapter over the empty data
					// is still installed.
					if ("0".equals(result.num)) {
						listView.setPullLoadEnable(false);
						infoView.setVisibility(View.VISIBLE);
						bidders = result.data;
						adapter = new BidderAdapter(bidders);
						listView.setAdapter(adapter);
					} else {
						infoView.setVisibility(View.GONE);
						// A non-numeric num throws here. The catch below shows the no-signal view, as
						// a failed request does.
						int todayAddedNum = Integer.parseInt(result.num);
						Toast.makeText(context, "更新成功",
								Toast.LENGTH_SHORT).show();
						if (!"10".equals(result.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						listView.setVisibility(View.VISIBLE);
						bidders = result.data;
						adapter = new BidderAdapter(bidders);
						listView.setAdapter(adapter);
					}
				}
			} else {
				// The first load mirrors the refresh branch but shows no toast.
				if ("200".equals(result.status)) {
					// 当查询返回状态正常的情况下
					if ("0".equals(result.num)) {
						listView.setPullLoadEnable(false);
						infoView.setVisibility(View.VISIBLE);
						bidders = result.data;
						adapter = new BidderAdapter(bidders);
						listView.setAdapter(adapter);
					} else {
						infoView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						int todayAddedNum1 = Integer.parseInt(result.num);
						if (!"10".equals(result.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						bidders = result.data;
						adapter = new BidderAdapter(bidders);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			MyLoger.i(TAG, "parseBidders failed:" + e);
			if (isLoadingMore) {
				page = 1;
			}
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onRefresh() {
		// The 500 ms delay applies to both pull gestures alike.
		handler.postDelayed(new BidderResetRunnable(
				this), 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new BidderNextRunnable(
				this), 500);
	}

	/**
	 * Stops both the header and footer indicators and stamps the current local time as yyyy-MM-dd
	 * HH:mm:ss. A new formatter is built on each call.
	 */
	final void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// 设置更新时间
		long currentTime = System.currentTimeMillis();
		Date currentDate = new Date(currentTime);
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String refreshTime = format.format(currentDate);
		listView.setRefreshTime(refreshTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Clearing both flags sends the next response down the first-load branch. All three
			// content views are hidden while the spinner restarts.
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			infoView.setVisibility(View.GONE);
			loadingView.startAnimation(createLoadingAnimation());
			loadBidders(null, null);
			break;
		}
	}

	/**
	 * 招标者查看投标者的详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The bidder is taken from the adapter the list view reports at the clicked position.
		// Request code 100 lets onActivityResult reload after the detail screen closes.
		WatchBidderInfo.BidderInfo item = (WatchBidderInfo.BidderInfo) parent
				.getAdapter().getItem(position);
		Intent intent = new Intent(context,
				WatchSubmitBidActivity.class);
		intent.putExtra("bid_id", item.bid_id);
		intent.putExtra("is_My", false);
		intent.putExtra("is_over", result.flag);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// The list is reloaded only for result 200 with non-null data.
			if (resultCode == 200) {
				if (data != null) {
					page = 1;
					isRefreshing = false;
					isLoadingMore = false;
					noSignalLayout.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					infoView.setVisibility(View.GONE);
					loadingView.startAnimation(createLoadingAnimation());
					loadBidders(null, null);
				}
			}
			break;

		}
	}

	/**
	 * 招标人员的Adapter类
	 */
	public class BidderAdapter extends BaseAdapter {
		final WatchBidderActivity activity = WatchBidderActivity.this;
		List<WatchBidderInfo.BidderInfo> bidders = null;

		public BidderAdapter(List<WatchBidderInfo.BidderInfo> bidders) {
			this.bidders = bidders;
		}

		@Override
		public int getCount() {
			return bidders.size();
		}

		@Override
		public Object getItem(int position) {
			return bidders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag, and a new row inflates the
			// layout and caches its five views there.
			BidderViewHolder holder = null;
			if (convertView != null) {
				holder = (BidderViewHolder) convertView
						.getTag();
			} else {
				holder = new BidderViewHolder();
				convertView = View.inflate(context,
						R.layout.activity_watch_bidder_item,
						null);
				holder.photoView = (CircularImage) convertView
						.findViewById(R.id.iv_user_photo);
				holder.companyNameView = (TextView) convertView
						.findViewById(R.id.tv_company_name);
				holder.goodCommentView = (TextView) convertView
						.findViewById(R.id.tv_good_comment);
				holder.phoneView = (TextView) convertView
						.findViewById(R.id.tv_user_phone);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.tv_is_status);
				convertView.setTag(holder);
			}
			WatchBidderInfo.BidderInfo item = bidders
					.get(position);
			imageLoader.display(holder.photoView,
					bidders.get(position).user_photo);
			holder.companyNameView
					.setText(bidders.get(position).company_name);
			holder.goodCommentView
					.setText("(好评率" + bidders.get(position).good_comment + ")");
			holder.phoneView.setText(bidders.get(position).user_phone);
			// Status "1" to "3" use the orange colour and "4" uses the normal colour. Any other
			// value leaves the label and colour the row view already had, which for a recycled row
			// is the previous bidder's.
			if ("1".equals(bidders.get(position).is_status)) {
				holder.statusView.setText("未查看");
				holder.statusView.setTextColor(getResources()
						.getColorStateList(R.color.orange));
			} else if ("2".equals(bidders.get(position).is_status)) {
				holder.statusView.setText("已查看");
				holder.statusView.setTextColor(getResources()
						.getColorStateList(R.color.orange));
			} else if ("3".equals(bidders.get(position).is_status)) {
				holder.statusView.setText("中标");
				holder.statusView.setTextColor(getResources()
						.getColorStateList(R.color.orange));
			} else if ("4".equals(bidders.get(position).is_status)) {
				holder.statusView.setText("已拒绝");
				holder.statusView.setTextColor(getResources()
						.getColorStateList(R.color.normal_color));
			}
			// New listeners are bound on every call: the comment listener gets this adapter and
			// the position, and the call listener gets this adapter and the bidder.
			holder.goodCommentView.setOnClickListener(new BidderCommentListener(
					this, position));
			holder.phoneView.setOnClickListener(new CallConfirmListener(
					this, item));
			return convertView;
		}
	}

	/**
	 * 招标人员的ViewHolder类
	 */
	public final static class BidderViewHolder {
		private TextView goodCommentView;
		private TextView companyNameView;
		private CircularImage photoView;
		private TextView phoneView;
		private TextView statusView;
	}

}
