/*
 * Shows the signed-in user's paged money records in a pull-to-refresh list, filtered by three
 * radio buttons (all, type "1", type "2"). A filter change or a refresh button press resets to
 * page 1 and calls requestRecords, which posts the token and filter and hands the reply to
 * ExpenseRecoderRequestCallback. handleResponse then parses it with Gson and, depending on the
 * isLoadingMore and isRefreshing flags, either appends to recoderInfos or replaces the list and
 * its adapter. Pull gestures are deferred one second through handler, and onRefreshComplete stops
 * both list indicators and stamps the refresh time.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.ExpenseRecoderInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;


public class ExpenseRecoderFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

	private static final String TAG = "ExpenseRecoderFragment";
	private HttpUtils requester;
	ImageView loadingView; // 加载指示图标
	LinearLayout noSignalLayout; // 网络无连接布局
	private Button refreshButton; // 刷新按钮
	XListView listView; // 到款记录列表
	/**
	 * Latest request; kept so that a new query or onDestroy can cancel it.
	 */
	private HttpHandler<String> request;
	private Gson gson;
	private TextView infoView;
	RadioButton allRadio;
	RadioButton unfinishedRadio;
	RadioButton finishedRadio;
	/**
	 * Backing list of the current adapter: replaced wholesale on a first load or a refresh,
	 * appended to on a load-more.
	 */
	List<ExpenseRecoderInfo.RecoderInfo> recoderInfos;
	private RecoderAdapter adapter;
	Handler handler = new Handler();
	/**
	 * Page number of the last page requested; stepped back by one when a load-more returns no
	 * rows.
	 */
	int page = 1;
	/**
	 * Mode flags read by handleResponse to choose between append and replace; both are cleared on
	 * a filter change and on a refresh button press.
	 */
	boolean isRefreshing = false;
	boolean isLoadingMore = false;

	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_expense_recoder, null);
		return view;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		requester = new HttpUtils();
		gson = new Gson();
		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// Starts the spinner at once because the initial load begins as soon as the default filter
		// is checked below.
		loadingView.startAnimation(createLoadingAnimation());
		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.rg);
		allRadio = (RadioButton) rootView.findViewById(R.id.rb_all);
		unfinishedRadio = (RadioButton) rootView.findViewById(R.id.rb_unfinished);
		finishedRadio = (RadioButton) rootView.findViewById(R.id.rb_finished);
		LinearLayout backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal); // 网络无连接布局
		refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
		listView = (XListView) rootView.findViewById(R.id.lv);
		infoView = (TextView)rootView.findViewById(R.id.tv_info);
		
		listView.setXListViewListener(this);
		backLayout.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		// The group listener is registered on the line above, so checking "all" here fires
		// onCheckedChanged and sends the first request; with the two lines swapped the screen
		// would get no initial load.
		allRadio.setChecked(true);
		refreshButton.setOnClickListener(this);
	}

	/**
	 * Builds a full-turn spin about the view's centre lasting 1000 ms and repeated
	 * Integer.MAX_VALUE times, so it keeps turning while the view is shown; a new instance is made
	 * for every start.
	 */
	public RotateAnimation createLoadingAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending request so that its callback does not touch views after the fragment
		// is destroyed.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
	}

	/**
	 * Posts token, type, page and page_rows as body fields, with any null argument passed through
	 * as it is; the filter callers pass null for page and page_rows. The token comes from shared
	 * preferences and is null when none is stored.
	 */
	public void requestRecords(String type, String page, String page_rows) {
		String token = SpUtils.getString(hostActivity, "token", null); 
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", type); // 1、未完成 2、已完成，为空时查询全部
		params.addBodyParameter("page", page); // 页码
		params.addBodyParameter("page_rows", page_rows); // 条数
		MyLoger.i(TAG, "type:"+type+",page:"+page+",page_rows:"+page_rows);
		// Lets the library retry a failed send once.
		requester.configRequestRetryCount(1);
		// Drops the previous request first, so a late reply to an older filter cannot overwrite
		// the list shown for the newer one.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
		request = requester
				.send(HttpRequest.HttpMethod.POST, ApiConfig.BILL_MONEY_URL, params,
						new ExpenseRecoderRequestCallback(this));
	}
	
	/**
	 * In load-more mode a "200" status appends the returned rows and a "40001" status opens login.
	 * In refresh mode and plain mode only a "200" status is acted on, and any other status leaves
	 * the current list as it was.
	 */
	void handleResponse(String result) {
		ExpenseRecoderInfo reacoderInfo = gson.fromJson(result, ExpenseRecoderInfo.class);
		MyLoger.i(TAG, reacoderInfo.toString());
		// 显示数据
		listView.setVisibility(View.VISIBLE);
		if (isLoadingMore) { // 点击了更多的情况
			if ("200".equals(reacoderInfo.status)) {
				// num is compared as a string, and "0" means the page came back empty.
				if (!"0".equals(reacoderInfo.num)) { 
					// Further loading stays enabled only when exactly "10" rows came back; for
					// example, num "7" turns the footer off and num "10" keeps it on.
					if (!"10".equals(reacoderInfo.num)) {
						listView.setPullLoadEnable(false); 
					}else {
						listView.setPullLoadEnable(true); 
					}
					for (ExpenseRecoderInfo.RecoderInfo recoderInfo : reacoderInfo.data) {
						recoderInfos.add(recoderInfo);
					}
					adapter.notifyDataSetChanged();
				}else {
					// Steps the page counter back so the next load-more asks for the same page
					// again.
					page--;
					listView.setPullLoadEnable(false);
					Toast.makeText(hostActivity, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
			}else if ("40001".equals(reacoderInfo.status)) { // 没有登录的情况
				NewLoginUtils.login(hostActivity);
			}
		}else if (isRefreshing) { // 点击刷新的情况
			if ("200".equals(reacoderInfo.status)) {
				// An empty result still installs a new adapter over the returned data, which
				// removes the old rows, and shows the info text in their place.
				if ("0".equals(reacoderInfo.num)) { // 没有数据了
					infoView.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false); 
					recoderInfos = reacoderInfo.data;
					adapter = new RecoderAdapter(recoderInfos);
					listView.setAdapter(adapter);
				}else {
					Toast.makeText(hostActivity, "更新成功", Toast.LENGTH_SHORT).show();
					if (!"10".equals(reacoderInfo.num)) {
						listView.setPullLoadEnable(false); 
					}else {
						listView.setPullLoadEnable(true); 
					}
					infoView.setVisibility(View.GONE);
					// Re-enables pull-to-refresh after a non-empty reload.
					listView.setPullRefreshEnable(true);
					recoderInfos = reacoderInfo.data;
					adapter = new RecoderAdapter(recoderInfos);
					listView.setAdapter(adapter);
				}
			}
		}else { // 没有点击更多和刷新的情况
			// Same handling as a refresh, except that no success toast is shown.
			if ("200".equals(reacoderInfo.status)) {
				if ("0".equals(reacoderInfo.num)) { // 没有数据了
					infoView.setVisibility(View.VISIBLE);
					listView.setPullLoadEnable(false); 
					recoderInfos = reacoderInfo.data;
					adapter = new RecoderAdapter(recoderInfos);
					listView.setAdapter(adapter);
				}else {
					if (!"10".equals(reacoderInfo.num)) {
						listView.setPullLoadEnable(false); 
					}else {
						listView.setPullLoadEnable(true); 
					}
					infoView.setVisibility(View.GONE);
					listView.setPullRefreshEnable(true);
					recoderInfos = reacoderInfo.data;
					adapter = new RecoderAdapter(recoderInfos);
					listView.setAdapter(adapter);
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		isLoadingMore = false;
		isRefreshing = false;
		page = 1;
		noSignalLayout.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startAnimation(createLoadingAnimation()); //加载图标开始动画
		listView.setVisibility(View.GONE);
		infoView.setVisibility(View.GONE);
		// Each case passes null page arguments and shows the chosen button in white, while the
		// other two use the header colour.
		switch (checkedId) {
		case R.id.rb_all:
			requestRecords(null, null, null); // 点击全部时type为空
			allRadio.setTextColor(getResources().getColor(R.color.white));
			unfinishedRadio.setTextColor(getResources().getColor(R.color.head_color));
			finishedRadio.setTextColor(getResources().getColor(R.color.head_color));
			break;

		case R.id.rb_unfinished: // 未完成
			requestRecords("1", null, null); 
			allRadio.setTextColor(getResources().getColor(R.color.head_color));
			unfinishedRadio.setTextColor(getResources().getColor(R.color.white));
			finishedRadio.setTextColor(getResources().getColor(R.color.head_color));
			break;

		case R.id.rb_finished:
			requestRecords("2", null, null); 
			allRadio.setTextColor(getResources().getColor(R.color.head_color));
			unfinishedRadio.setTextColor(getResources().getColor(R.color.head_color));
			finishedRadio.setTextColor(getResources().getColor(R.color.white));
			break;

		default:
			break;
		}
	}
	
	/**
	 * Set by the first back press. That press swaps in MyAccountFragment and consumes the event;
	 * every later press returns false so the host handles it.
	 */
	private boolean isMyAccountShown;

	@Override
	public boolean handleBackPress() {
		if (isMyAccountShown) {
			return false;
		} else {
			replaceFragment(new MyAccountFragment(), null);
			isMyAccountShown = true;
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			replaceFragment(new MyAccountFragment(), null);
			break;
		// Reloads with the filter of whichever radio button is checked, falling through to type
		// "2" when neither "all" nor type "1" is checked.
		case R.id.btn_refresh:
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			if (allRadio.isChecked()) {
				requestRecords(null, null, null);
			}else if (unfinishedRadio.isChecked()) {
				requestRecords("1", null, null);
			}else {
				requestRecords("2", null, null);
			}
			noSignalLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override 
	public void onRefresh() {
		// Hides the empty-state text, then schedules the refresh runnable 1000 ms later on the
		// main-thread handler.
		infoView.setVisibility(View.GONE);
		handler.postDelayed(new ExpenseRecoderRefreshRunnable(this), 1000);
	}

	@Override
	public void onLoadMore() {
		// Load-more is also delayed by 1000 ms before its runnable runs.
		handler.postDelayed(new ExpenseRecoderLoadMoreRunnable(this), 1000);
	}
	
	
	/**
	 * Ends both the header and the footer animation, whichever gesture was active, and shows the
	 * current time in the list header as year-month-day hours:minutes:seconds.
	 */
	final void onRefreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		long systemTime = System.currentTimeMillis();
		Date date = new Date(systemTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(date);
		listView.setRefreshTime(str);
	}

	/**
	 * Holds the list reference it is given, so rows appended to recoderInfos appear after
	 * notifyDataSetChanged.
	 */
	private class RecoderAdapter extends BaseAdapter {
		private List<ExpenseRecoderInfo.RecoderInfo> items;

		public RecoderAdapter(List<ExpenseRecoderInfo.RecoderInfo> items) {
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
			// Reuses the holder stored in a recycled row's tag; otherwise it inflates a new row
			// and caches its four text views.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(hostActivity,
						R.layout.fragment_expense_item, null);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
				holder.accountView = (TextView) convertView.findViewById(R.id.tv_account);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			}
			final ExpenseRecoderInfo.RecoderInfo info = items.get(position);
			holder.typeView.setText(info.state_type);
			holder.accountView.setText(info.str);
			holder.timeView.setText(info.create_time);
			// Maps is_status "1", "2" and "3" to the under-review, succeeded and withdrawal-failed
			// labels, with orange only for success; any other value changes nothing on the state
			// view.
			if ("1".equals(info.is_status)) {
				holder.stateView.setText("审核中");
				holder.stateView.setTextColor(getResources().getColorStateList(R.color.normal_color));
			}else if ("2".equals(info.is_status)) {
				holder.stateView.setText("已成功");
				holder.stateView.setTextColor(getResources().getColorStateList(R.color.orange));
			}else if ("3".equals(info.is_status)) {
				holder.stateView.setText("提现失败");
				holder.stateView.setTextColor(getResources().getColorStateList(R.color.normal_color));
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's text views so that getView skips findViewById on recycled rows.
	 */
	static class ViewHolder {
		private TextView typeView;
		private TextView timeView;
		private TextView accountView;
		private TextView stateView;
	}
}
