/*
 * Searches bid listings by city, shows them in a pull-to-refresh list, and opens a detail screen
 * when a row is tapped. initViews sets up the HTTP client and Gson, binds the views and listeners,
 * then sends a first request with no parameters. Each request is a POST whose result goes to a
 * BidRequestCallback built with this fragment. handleResponse parses the JSON and uses the
 * isLoadingMore and isRefreshing flags to choose between appending rows, replacing the list after
 * a refresh, or a first load. The search and retry buttons clear both flags before requesting
 * again, and pull gestures run their work 500 ms later through the shared handler.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.BidDetailActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.SearchBidInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 找标书Fragment
 */
public class FindBidFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "FindBidFragment";
	/**
	 * Stays null until initViews runs, so requestBids must not be called before then.
	 */
	private HttpUtils httpClient;
	EditText cityInput;
	ImageView loadingView;
	LinearLayout noSignalLayout;
	private Button refreshButton;
	XListView bidListView;
	TextView infoText;
	/**
	 * Trimmed city text read on each button click; when it is empty, the request sends null
	 * instead of an empty city.
	 */
	private String searchText;
	/**
	 * 处理界面的handler
	 */
	Handler handler = new Handler();
	/**
	 * setAdapter()之前需要实例化bidList
	 */
	List<SearchBidInfo.BidInfo> bidList;// 里面包装了标书的信息的集合
	/**
	 * Built from the same list object as bidList, so rows added to bidList during load-more appear
	 * after notifyDataSetChanged without a new adapter.
	 */
	private BidListAdapter adapter;// 显示招标书列表的adapter,决定着listview里item的内容显示到哪里去
	private Gson gson;
	/**
	 * 是否正在刷新
	 */
	boolean isRefreshing = false;
	/**
	 * 是否正在加载更多
	 */
	boolean isLoadingMore = false;
	/**
	 * 当前加载的页号，用以上拉加载时请求的参数
	 */
	int page = 1;

	@Override
	public View createContentView(LayoutInflater inflater) {
		// With a null parent, the root element's layout_* attributes from the XML are not applied.
		View rootView = inflater.inflate(R.layout.fragment_find_bid, null);
		return rootView;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		/**
		 * 在联网要使用之前必须要对其值就行初始化，不然会引起NullPointException
		 */
		httpClient = new HttpUtils();
		gson = new Gson();
		initViews();
		// Runs after httpClient is assigned, and with both flags false, so its response takes the
		// first-load branch.
		requestBids(null, null, null);
	}

	/**
	 * 用于加载图片旋转的动画
	 * 
	 * @return 旋转动画
	 */
	public RotateAnimation createLoadingAnimation() {
		// Pivot 0.5/0.5 relative to the view itself, so the image turns about its own centre from
		// 0 to 360 degrees.
		RotateAnimation ra = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// 设置默认时间为1000毫秒
		ra.setDuration(1000L);
		// 设置默认重复次数
		ra.setRepeatCount(Integer.MAX_VALUE);
		// Integer.MAX_VALUE repeats at 1000 ms per turn keep the image spinning for as long as the
		// animation stays attached.
		return ra;
	}

	/**
	 * 控件的初始化
	 */
	private void initViews() {
		final LinearLayout backButton = (LinearLayout) (rootView.findViewById(R.id.ll_back));
		Button searchButton = (Button) (rootView.findViewById(R.id.btn_search));
		cityInput = (EditText) (rootView.findViewById(R.id.et_city));
		loadingView = (ImageView) (rootView.findViewById(R.id.iv_loading));
		loadingView.startAnimation(createLoadingAnimation());// 开启旋转的动画
		noSignalLayout = (LinearLayout) (rootView.findViewById(R.id.ll_noSignal));
		refreshButton = (Button) (rootView.findViewById(R.id.btn_refresh));
		bidListView = (XListView) (rootView.findViewById(R.id.lv));
		infoText = (TextView) (rootView.findViewById(R.id.tv_info));
		// This fragment handles all three button clicks, and onClick tells them apart by view id.
		bidListView.setXListViewListener(this);
		refreshButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		bidListView.setOnItemClickListener(this);
	}

	/**
	 * 找标书查询请求
	 */
	public void requestBids(final String city, String page, String page_rows) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("city", city);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", page_rows);
		MyLoger.i(TAG, "city:" + city + ",page:" + page + ",page_rows:" + page_rows);
		// Only city, page and page_rows are sent as body parameters; any of them may be null.
		httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.TENDER_LIST_URL, params, new BidRequestCallback(this));
	}

	/**
	 * 对响应的数据的处理
	 * 
	 * @param responseStr
	 *            服务器响应的数据
	 */
	void handleResponse(String responseStr) {
		// Any exception inside, including malformed JSON or a null field, is logged and shows the
		// no-signal view with its retry button, as a failed request does.
		try {
			// Gson returns null for a null string, so the toString call below then throws and the
			// catch shows the no-signal view.
			SearchBidInfo signUpInfo = gson.fromJson(responseStr, SearchBidInfo.class);
			MyLoger.i(TAG, signUpInfo.toString() + ",,,,,");
			bidListView.setVisibility(View.VISIBLE);

			// isLoadingMore is tested before isRefreshing, so if both are true the response is
			// appended, not used to replace the list.
			if (isLoadingMore) {
				if ("200".equals(signUpInfo.status)) {
					// num is compared as text against "10", taken as one full page: "10" keeps
					// pull-to-load enabled, while "7", or "010", turns it off.
					if (!"10".equals(signUpInfo.num)) {// 返回的条数不足一页时，设置不能再次加载更多
						bidListView.setPullLoadEnable(false);
					} else {
						bidListView.setPullLoadEnable(true);
					}
					// A null data field throws here and ends in the catch branch.
					for (SearchBidInfo.BidInfo bidInfo : signUpInfo.data) {
						bidList.add(bidInfo);
					}
					adapter.notifyDataSetChanged();
				}

			} else if (isRefreshing) {// 加载最新的数据
				if ("200".equals(signUpInfo.status)) {
					// A "0" count shows the info text and still installs an adapter over the
					// returned data.
					if ("0".equals(signUpInfo.num)) {
						bidListView.setPullLoadEnable(false);
						infoText.setVisibility(View.VISIBLE);
						bidList = signUpInfo.data;
						adapter = new BidListAdapter(bidList);
						bidListView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);// 隐藏提示信息
						// The parsed value is discarded. A non-numeric num throws here, so the
						// rest of this branch is skipped and the catch shows the no-signal view.
						Integer.parseInt(signUpInfo.num);
						// Only the refresh path shows this toast; the first-load branch below is
						// otherwise the same.
						Toast.makeText(hostActivity, "更新成功", Toast.LENGTH_SHORT).show();
						if (!"10".equals(signUpInfo.num)) {// 返回的条数不足一页时，设置不能再次加载更多
							bidListView.setPullLoadEnable(false);
						} else {
							bidListView.setPullLoadEnable(true);
						}
						bidListView.setVisibility(View.VISIBLE);
						bidList = signUpInfo.data;
						adapter = new BidListAdapter(bidList);
						bidListView.setAdapter(adapter);
					}
				}
			} else {// 首次加载
				if ("200".equals(signUpInfo.status)) {

					if ("0".equals(signUpInfo.num)) {
						bidListView.setPullLoadEnable(false);
						infoText.setVisibility(View.VISIBLE);
						bidList = signUpInfo.data;
						adapter = new BidListAdapter(bidList);
						bidListView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);// 隐藏提示信息
						bidListView.setVisibility(View.VISIBLE);
						Integer.parseInt(signUpInfo.num);
						if (!"10".equals(signUpInfo.num)) {// 返回的条数不足一页时，设置不能再次加载更多
							bidListView.setPullLoadEnable(false);
						} else {
							bidListView.setPullLoadEnable(true);
						}
						bidList = signUpInfo.data;
						adapter = new BidListAdapter(bidList);
						bidListView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			MyLoger.i(TAG, "handleResponse error:" + e);
			// A failed load-more resets page to 1; the other cases leave page as it is.
			if (isLoadingMore) {
				page = 1;
			}
			// The list is hidden and the no-signal layout shown, so the retry button is the way
			// back to a new request.
			bidListView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 列表item的控件holder
	 * 
	 */
	public static final class ViewHolder {
		/**
		 * One holder is stored per inflated row with setTag, so findViewById runs only when a row
		 * is first created.
		 */
		private TextView nameView;// 设置item，招标书名
		private TextView formatView;// 设置item,标书类型
		private TextView addressView;// 设置item,显示所在地
		private TextView timeView;// 设置item,发布时间
		private TextView numberView;// 设置item,投标人
		private TextView commentView;// 设置item,好评率
	}

	/**
	 * 
	 * 显示招标书列表的adapter，决定listview里的item内容显示到哪里去
	 * 
	 */
	public class BidListAdapter extends BaseAdapter {
		final FindBidFragment fragment = FindBidFragment.this;
		List<SearchBidInfo.BidInfo> bids = null;

		public BidListAdapter(List<SearchBidInfo.BidInfo> bids) {
			this.bids = bids;
		}

		@Override
		public int getCount() {
			// The count follows whichever list the adapter was given, including rows appended to
			// that same list.
			return bids.size();
		}

		@Override
		public Object getItem(int position) {
			return bids.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A recycled row already has its holder in the tag set in the else branch; a new row
			// is inflated and given a fresh holder.
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = View.inflate(hostActivity, R.layout.fragment_find_bid_item, null);
				holder.nameView = (TextView) (view.findViewById(R.id.tv_bid_name));
				holder.formatView = (TextView) (view.findViewById(R.id.tv_bid_format));
				holder.addressView = (TextView) (view.findViewById(R.id.tv_bid_address));
				holder.timeView = (TextView) (view.findViewById(R.id.tv_bid_time));
				holder.numberView = (TextView) (view.findViewById(R.id.tv_bid_number));
				holder.commentView = (TextView) (view.findViewById(R.id.tv_good_comment));
				view.setTag(holder);

			}
			holder.nameView.setText(bids.get(position).project_name);
			holder.formatView.setText(bids.get(position).tender_format);
			holder.addressView.setText("项目所在地:" + bids.get(position).tender_city);
			holder.timeView.setText(bids.get(position).create_time + "发布");
			holder.numberView.setText(bids.get(position).bidder);
			holder.commentView.setText("好评率:" + bids.get(position).good_comment);
			// A new listener is attached on every bind so it carries the current position; a click
			// on the rating text goes to this listener instead of onItemClick.
			holder.commentView.setOnClickListener(new BidderCommentClickListener(this, position));
			return view;
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_back:
			// Same result as handleBackPress: the home fragment takes this fragment's place.
			replaceFragment(new HomeFragment(), null);
			break;
		case R.id.btn_refresh:// 重新加载数据
			// Page and both flags are cleared so the next response is handled as a first load,
			// replacing the list.
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			loadingView.startAnimation(createLoadingAnimation());
			searchText = cityInput.getText().toString().trim();
			if (TextUtils.isEmpty(searchText)) {
				requestBids(null, null, null);
			} else {
				requestBids(cityInput.getText().toString().trim(), null, null);
			}
			// The list's visibility is left as it is here; handleResponse makes the list visible
			// again once parsing succeeds.
			noSignalLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_search:// 加载数据
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			noSignalLayout.setVisibility(View.GONE);
			// List and info text are hidden while the request runs, leaving only the spinner.
			bidListView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			loadingView.startAnimation(createLoadingAnimation());
			searchText = cityInput.getText().toString().trim();
			if (TextUtils.isEmpty(searchText)) {
				requestBids(null, null, null);
			} else {
				requestBids(cityInput.getText().toString().trim(), null, null);
			}
			break;
		}
	}

	/**
	 * 处理“返回”键的回调函数
	 * 
	 * @return 已处理返回键
	 */
	@Override
	public boolean handleBackPress() {
		replaceFragment(new HomeFragment(), null);
		// Returning true marks the back press as handled, after swapping in the home fragment.
		return true;
	}

	/**
	 * 延迟500毫秒后刷新最新的数据
	 */
	@Override
	public void onRefresh() {
		// The runnable is posted on the fragment's handler, 500 ms after the pull is released.
		handler.postDelayed(new RefreshBidRunnable(this), 500);
	}

	/**
	 * 延迟500毫秒后加载更多的数据
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadMoreBidRunnable(this), 500);
	}

	/**
	 * 完成下拉刷新或者上拉加载更多后执行的回调函数
	 */
	final void finishRefresh() {
		// Both the header and footer states are stopped, whichever gesture started the load.
		bidListView.stopRefresh();
		bidListView.stopLoadMore();
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		// A new 24-hour formatter with seconds is made on each call and uses the default locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = simpleDateFormat.format(date);
		bidListView.setRefreshTime(str);
	}

	/**
	 * item的单击事件的响应
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 *            点击的item在数组中的位置
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Adapter adapter = (Adapter) parent.getAdapter();// 获取item的数据的集合
		// The row is read from the adapter the AdapterView reports, not from the adapter field,
		// and cast to a bid record.
		SearchBidInfo.BidInfo bidInfo = (SearchBidInfo.BidInfo) adapter.getItem(position);// 获取点击的item项
		Intent intent = new Intent(hostActivity, BidDetailActivity.class);// 跳转到招标书的详情页
		// The detail screen gets the bid id and is_My=false, marking the bid as not the user's
		// own.
		intent.putExtra("tender_id", bidInfo.tender_id);// 传递招标书ID到下一界面
		intent.putExtra("is_My", false);// 标记不是我自己的招标书
		startActivity(intent);
	}

}
