/*
 * Shows a paged list of comments left about one user, identified by the user_id from the launching
 * intent, with the total count and praise rate above it. loadCredits posts the request and hands
 * the reply to CreditDetailCallback. showCredits parses a JSON reply and picks its branch from the
 * refreshing and loadingMore flags: a load-more appends to credits, while a refresh or a first
 * load replaces the list and the adapter. Pull gestures post CreditReloadTask or
 * CreditLoadMoreTask one second later. stopListLoading ends both of the list's pull states and
 * stamps the time. This class itself clears the flags only in onClick.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.MyCreditDetailInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditDetailActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = "CreditDetailActivity";

	XListView listView;
	LinearLayout llNoSignal;

	private HttpUtils httpClient;

	private TextView tvInfo;

	String userId;

	private com.google.gson.Gson gson;

	/**
	 * Current page number; in this class only the refresh button and an empty load-more change it.
	 */
	int page = 1;

	private List<MyCreditDetailInfo.CreditDetailInfo> credits;

	private CreditAdapter adapter;

	/**
	 * These flags choose the branch in showCredits: loadingMore appends, refreshing replaces the
	 * list with a toast, and both false is a first load.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;
	Handler handler = new Handler();

	ImageView ivLoading;

	private TextView tvPraiseNumber;

	private TextView tvPraise;

	private HttpHandler<String> pendingRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		httpClient = new HttpUtils();
		gson = new com.google.gson.Gson();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_credit_detail);

		ivLoading = (ImageView) findViewById(R.id.iv_loading);

		ivLoading.startAnimation(createRotateAnimation());

		listView = (XListView) findViewById(R.id.lv);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);

		llBack.setOnClickListener(this);

		listView.setXListViewListener(this);

		// 显示没有评论信息的提示文字
		tvInfo = (TextView) findViewById(R.id.tv_info);

		userId = getIntent().getStringExtra("user_id");

		tvPraiseNumber = (TextView) findViewById(R.id.tv_praise_number);
		tvPraise = (TextView) findViewById(R.id.tv_praise);

		MyLoger.i(TAG, userId);

		llNoSignal = (LinearLayout) findViewById(R.id.ll_noSignal);
		Button btnRefresh = (Button) findViewById(R.id.btn_refresh);

		btnRefresh.setOnClickListener(this);

		loadCredits(userId, null, null);

	}

	public RotateAnimation createRotateAnimation() {
		// Type 1 is Animation.RELATIVE_TO_SELF, so 0.5 on each axis pivots on the view's center;
		// it makes one turn per second and repeats 2147483647 (Integer.MAX_VALUE) times, running
		// until the view stops it.
		RotateAnimation ra = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
		ra.setDuration(1000L);
		ra.setRepeatCount(2147483647);
		return ra;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!pendingRequest.isCancelled() && pendingRequest !=null) {
			pendingRequest.cancel();
		}
	}

	/**
	 * Parameters are sent as given; the first load and the refresh button pass null for both page
	 * and page_rows.
	 */
	final void loadCredits(String userId, String page, String page_rows) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", page_rows);
		MyLoger.i(TAG, "user_id:" + userId + ",page:" + page + ",page_rows:"
				+ page_rows);
		// A later call replaces the stored handle, so onDestroy can cancel only the newest
		// request.
		pendingRequest = httpClient.send(HttpMethod.POST,
				ApiConfig.USER_COMMENT_LIST_URL, params,
				new CreditDetailCallback(this));
	}

	final void showCredits(String json) {

		// all_num and praise are shown for every reply, whatever its status; a status other than
		// "200" changes nothing else.
		MyCreditDetailInfo creditsResult = gson.fromJson(json,
				MyCreditDetailInfo.class);

		MyLoger.i(TAG, creditsResult.toString());

		tvPraiseNumber.setText("评价总数(" + creditsResult.all_num + ")");

		tvPraise.setText("好评率:" + creditsResult.praise);

		listView.setVisibility(View.VISIBLE);

		if (loadingMore) {

			if ("200".equals(creditsResult.status)) {// 成功
				// A load-more that returns "0" items turns pull-up off and steps page back by one.
				if ("0".equals(creditsResult.num)) {
					listView.setPullLoadEnable(false);
					page = page - 1;
					Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
				} else {
					// Exactly "10" items keeps pull-up loading on, and any other count is treated
					// as the last page. Example: 7 items are appended, then pull-up turns off.
					if ("10".equals(creditsResult.num)) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}

					// Appends into the list the current adapter already wraps and then notifies
					// it, which needs a first load or refresh to have set credits and adapter
					// before.
					for (MyCreditDetailInfo.CreditDetailInfo msg : creditsResult.data) {
						credits.add(msg);
					}

					adapter.notifyDataSetChanged();

				}
			}

		} else if (refreshing) {

			if ("200".equals(creditsResult.status)) {// 成功
				// 没有评价信息
				if ("0".equals(creditsResult.num)) {
					// With no comments the hint text shows, and the adapter is still built on the
					// reply's data list.
					tvInfo.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);

					credits = creditsResult.data;
					adapter = new CreditAdapter(credits);
					listView.setAdapter(adapter);
				} else {
					Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
					Integer.parseInt(creditsResult.num);

					if ("10".equals(creditsResult.num)) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					tvInfo.setVisibility(View.GONE);
					listView.setPullRefreshEnable(true);

					credits = creditsResult.data;
					adapter = new CreditAdapter(credits);
					listView.setAdapter(adapter);

				}

			}

		} else {// 初次加载

			if ("200".equals(creditsResult.status)) {// 成功
				// 没有评价信息
				if ("0".equals(creditsResult.num)) {
					tvInfo.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false);

					credits = creditsResult.data;
					adapter = new CreditAdapter(credits);
					listView.setAdapter(adapter);
				} else {

					Integer.parseInt(creditsResult.num);

					if ("10".equals(creditsResult.num)) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					tvInfo.setVisibility(View.GONE);
					listView.setPullRefreshEnable(true);

					credits = creditsResult.data;
					adapter = new CreditAdapter(credits);
					listView.setAdapter(adapter);

				}

			}
		}
	}

	@Override
	public void onRefresh() {
		tvInfo.setVisibility(View.GONE);

		handler.postDelayed(new CreditReloadTask(this), 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new CreditLoadMoreTask(this), 1000);
	}

	final void stopListLoading() {
		// Ends both pull states together, so one method serves refresh and load-more; the stamp
		// uses the device's default time zone.
		listView.stopRefresh();
		listView.stopLoadMore();
		long s = System.currentTimeMillis();
		Date date = new Date(s);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		listView.setRefreshTime(time);
	}

	private class CreditAdapter extends BaseAdapter {

		private List<MyCreditDetailInfo.CreditDetailInfo> items;

		public CreditAdapter(List<MyCreditDetailInfo.CreditDetailInfo> credits) {
			super();
			this.items = credits;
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in their tag; new rows inflate the item
			// layout and store one.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(CreditDetailActivity.this,
						R.layout.activity_mate_detail_praise_item, null);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentText = (TextView) convertView
						.findViewById(R.id.tv_content);

				holder.usernameText = (TextView) convertView
						.findViewById(R.id.tv_username);

				convertView.setTag(holder);
			}

			MyCreditDetailInfo.CreditDetailInfo msg = items.get(position);

			// Type "1" shows as good and "2" as medium; anything else, null included, shows as
			// poor.
			if ("1".equals(msg.type)) {
				holder.typeText.setText("好评");
			} else if ("2".equals(msg.type)) {
				holder.typeText.setText("中评");
			} else {
				holder.typeText.setText("差评");
			}

			holder.usernameText.setText(msg.user_name);

			holder.timeText.setText("时间:" + msg.create_time);
			holder.contentText.setText(msg.content);
			return convertView;
		}

	}

	static class ViewHolder {
		private TextView typeText;
		private TextView timeText;
		private TextView contentText;
		private TextView usernameText;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.btn_refresh:

			// Clearing both flags sends the next reply down the first-load branch of showCredits;
			// the spinner restarts and the no-signal panel hides.
			page = 1;
			refreshing = false;
			loadingMore = false;
			ivLoading.setVisibility(View.VISIBLE);
			ivLoading.startAnimation(createRotateAnimation());
			loadCredits(userId, null, null);

			llNoSignal.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}
}
