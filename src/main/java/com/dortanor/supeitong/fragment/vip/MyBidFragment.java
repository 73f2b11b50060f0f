/*
 * Shows the user's bids in two tabs, invite and submit, each in a running or a history mode chosen
 * from a popup under the title. Every reload path clears the paging flags, starts the spinner and
 * calls requestBidList with one of four URLs, picked by isHistory and the checked tab. The POST
 * result goes to a MyBidRequestCallback, and handleResponse parses the JSON into bidList behind a
 * fresh MyBidAdapter. The isHistory field and the "isHistory" preference are kept in step so the
 * popup can mark the current mode. Pull actions post delayed tasks on handler, rows open detail
 * screens, and showEvaluateDialog builds a rating dialog.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.BidDetailActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.WatchSubmitBidActivity;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyBidInfo;
import com.dortanor.supeitong.domain.MyBidInfo.MBidInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyBidFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PopupWindow.OnDismissListener,
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
	private static final String TAG = "MyBidFragment";
	private TextView titleText;
	private ImageView arrowImage;
	private PopupWindow popupWindow;
	private Gson gson;
	private TextView releaseText;
	XListView listView;
	private MyBidAdapter adapter;
	private HttpUtils requestManager;
	private String userId;
	/**
	 * Holds the rows shown by the adapter: first loads and updates replace it with the parsed data
	 * list, and load-more appends to it in place.
	 */
	private List<MBidInfo> bidList;
	LinearLayout noSignalLayout;
	ImageView loadingImage;
	private ScrollView scrollView;
	TextView infoText;
	RadioButton inviteBidButton;
	private RadioButton submitBidButton;
	/**
	 * True selects the history URLs and the history row layout; bindViews and the two popup
	 * entries keep it equal to the "isHistory" preference.
	 */
	boolean isHistory;
	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper; onRefresh and
	 * onLoadMore delay their tasks through it.
	 */
	Handler handler = new Handler();
	/**
	 * These two flags pick the branch in handleResponse; every reload path in this class sets both
	 * to false so that a fresh list replaces the old one.
	 */
	boolean isUpdating = false;
	boolean isLoadingMore = false;
	/**
	 * Reset to 1 on reloads; requestBidList sends its own page argument, not this field.
	 */
	int page = 1;
	static CharSequence tempText;
	static String tempContent;
	static String tempType;
	static int tempCount;
	static int tempIndex;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_bid, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// The HTTP client, user id and Gson must exist before bindViews, because checking the
		// invite tab there can start the first request and its parsing.
		requestManager = new HttpUtils();
		userId = new UserSettings(hostActivity).getUserId();
		gson = new Gson();
		bindViews();
	}

	public void showPopupWindow() {
		// The arrow shows its selected image while the popup is open, and onDismiss switches it
		// back.
		arrowImage.setImageResource(R.drawable.btn_tender_arrow_selected);
		View contentView = View.inflate(hostActivity, R.layout.pw_contentview,
				null);
		TextView runningText = (TextView) contentView
				.findViewById(R.id.tv_running);
		runningText.setOnClickListener(this);
		TextView historyText = (TextView) contentView
				.findViewById(R.id.tv_history);
		historyText.setOnClickListener(this);
		// The stored preference, not the field, decides the highlight: the current mode is
		// selected and orange, the other one is white.
		if (SpUtils.getBoolean(hostActivity, "isHistory", false)) {
			runningText.setSelected(false);
			runningText.setTextColor(getResources().getColorStateList(
					R.color.white));
			historyText.setSelected(true);
			historyText
					.setTextColor(getResources().getColorStateList(
							R.color.orange));
		} else {
			runningText.setSelected(true);
			runningText
					.setTextColor(getResources().getColorStateList(
							R.color.orange));
			historyText.setSelected(false);
			historyText.setTextColor(getResources().getColorStateList(
					R.color.white));
		}
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable together with setFocusable lets an outside touch or the back key
		// close the popup, which then calls onDismiss.
		popupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOnDismissListener(this);
		// Measuring with zero (unspecified) specs gives the content's natural width before it is
		// shown; the x offset moves the popup left by two sevenths of that width, so 210 px gives
		// -60.
		contentView.measure(0, 0);
		int wWidth = contentView.getMeasuredWidth();
		popupWindow.showAsDropDown(titleText, -(wWidth * 2 / 7), 0);
		// Y scales from 0 to full height around a pivot at the right edge and top (type 1 is
		// relative to self) while alpha fades in; both last 500 ms and keep their end state, and
		// false lets each keep its own interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0, 1.0f, 1,
				1.0f, 1, 0f);
		anim.setFillAfter(true);
		anim.setDuration(500);
		animationSet.addAnimation(anim);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(500);
		animationSet.addAnimation(alphaAnim);
		contentView.startAnimation(animationSet);
	}

	private void bindViews() {
		releaseText = (TextView) rootView.findViewById(R.id.tv_release);
		LinearLayout backImage = (LinearLayout) rootView
				.findViewById(R.id.ll_back);
		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.rg);
		inviteBidButton = (RadioButton) rootView
				.findViewById(R.id.rb_invite_bid);
		submitBidButton = (RadioButton) rootView
				.findViewById(R.id.rb_submit_bid);
		loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The spinner starts before any request, so it already runs during the first load.
		loadingImage.startAnimation(createRotateAnimation());
		listView = (XListView) rootView.findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
		scrollView = (ScrollView) rootView.findViewById(R.id.scrol);
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		Button refreshBt = (Button) rootView.findViewById(R.id.btn_refresh);
		titleText = (TextView) rootView.findViewById(R.id.tv_title);
		arrowImage = (ImageView) rootView.findViewById(R.id.iv);
		refreshBt.setOnClickListener(this);
		// The group listener is attached before the invite tab is checked, so that check reaches
		// onCheckedChanged and starts the first invite-tab request, unless the layout already has
		// the tab checked.
		rg.setOnCheckedChangeListener(this);
		inviteBidButton.setChecked(true);
		releaseText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		titleText.setOnClickListener(this);
		// Each new view starts in running mode, so the stored flag is reset to match the field's
		// default of false.
		SpUtils.putBoolean(hostActivity, "isHistory", false);
	}

	public RotateAnimation createRotateAnimation() {
		// Pivots at the centre of the image and turns once per second, repeated Integer.MAX_VALUE
		// times; callers build a new animation each time they start the spinner.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button and handleBackPress both swap in a new VIPCenterFragment.
		case R.id.ll_back:
			replaceFragment(new VIPCenterFragment(), null);
			break;
		case R.id.tv_title:
			showPopupWindow();
			break;
		// Reloads page one of whichever of the four lists matches isHistory and the checked tab,
		// hiding the list, empty text and retry panel while the spinner runs.
		case R.id.btn_refresh:
			isUpdating = false;
			isLoadingMore = false;
			page = 1;
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			if (isHistory) {
				if (inviteBidButton.isChecked()) {
					requestBidList(ApiConfig.TENDER_HISTORY_URL, null,
							null);
				} else {
					requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL, null,
							null);
				}

			} else {
				if (inviteBidButton.isChecked()) {
					requestBidList(ApiConfig.MY_TENDER_URL, null, null);
				} else {
					requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, null,
							null);
				}
			}
			noSignalLayout.setVisibility(View.GONE);
			break;
		// Request code 100 is the one onActivityResult checks before reloading after a bid is
		// added.
		case R.id.tv_release:
			Intent intent = new Intent(hostActivity, AddBidActivity.class);
			startActivityForResult(intent, 100);
			break;
		// Leaves history mode, stores the flag, closes the popup and reloads the running list of
		// the checked tab.
		case R.id.tv_running:
			isHistory = false;
			titleText.setText("我的标书");
			SpUtils.putBoolean(hostActivity, "isHistory", isHistory);
			popupWindow.dismiss();
			isUpdating = false;
			isLoadingMore = false;
			page = 1;
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			if (inviteBidButton.isChecked()) {
				requestBidList(ApiConfig.MY_TENDER_URL, null, null);
			} else {
				requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, null, null);
			}
			break;
		// Mirrors the running entry, using the two history URLs.
		case R.id.tv_history:
			isHistory = true;
			titleText.setText("历史标书");
			SpUtils.putBoolean(hostActivity, "isHistory", isHistory);
			popupWindow.dismiss();
			isUpdating = false;
			isLoadingMore = false;
			page = 1;
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			if (inviteBidButton.isChecked()) {
				requestBidList(ApiConfig.TENDER_HISTORY_URL, null, null);
			} else {
				requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL,
						null, null);
			}
			break;
		}
	}

	@Override
	public boolean handleBackPress() {
		replaceFragment(new VIPCenterFragment(), null);
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		MyLoger.i(TAG, "切换了");
		isLoadingMore = false;
		isUpdating = false;
		page = 1;
		noSignalLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
		// A finished load hides the loading image, so every reload path makes it visible again.
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(createRotateAnimation());
		switch (checkedId) {
		case R.id.rb_invite_bid:
			MyLoger.i(TAG, "rb_invite_bid");
			// The checked tab's text turns white and the other one head_color.
			inviteBidButton.setTextColor(getResources().getColorStateList(
					R.color.white));
			submitBidButton.setTextColor(getResources().getColorStateList(
					R.color.head_color));
			if (isHistory) {
				requestBidList(ApiConfig.TENDER_HISTORY_URL, null, null);
			} else {
				requestBidList(ApiConfig.MY_TENDER_URL, null, null);
			}
			break;
		case R.id.rb_submit_bid:
			MyLoger.i(TAG, "rb_submit_bid");
			inviteBidButton.setTextColor(getResources().getColorStateList(
					R.color.head_color));
			submitBidButton.setTextColor(getResources().getColorStateList(
					R.color.white));
			if (isHistory) {
				requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL,
						null, null);
			} else {
				requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, null, null);
			}
			break;
		}
	}

	/**
	 * Posts user_id, page and page_rows as body parameters to the given URL; every call in this
	 * class passes null for both page values, and the page parameter hides the field of the same
	 * name.
	 */
	public void requestBidList(String TENDER_URL, String page,
			String numPerPage) {
		// A user id of "0" sends nothing and only shows a toast, so the spinner the caller started
		// keeps running.
		if ("0".equals(userId)) {
			Toast.makeText(hostActivity, "提交失败!请重新启动速配通再试", Toast.LENGTH_LONG)
					.show();
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("page", page);
			params.addBodyParameter("page_rows", numPerPage);
			MyLoger.i(TAG, "user_id:" + userId + ",page" + page + ",page_rows"
					+ numPerPage);
			// xUtils sends the POST asynchronously and reports its outcome to the callback object,
			// which is built with this fragment.
			requestManager.send(
					HttpRequest.HttpMethod.POST,
					TENDER_URL,
					params,
					new MyBidRequestCallback(this));
		}
	}

	/**
	 * Parses the list response and fills the list. isLoadingMore appends a page and isUpdating or
	 * a first load replaces the list. A "num" of "10" is taken as a full page, so
	 * pull-to-load-more stays enabled only then. Any exception, including a null parse result or
	 * bidList still null on load-more, ends the handling with the list hidden and the retry panel
	 * shown, as on a failed request.
	 */
	final void handleResponse(String responseInfo) {
		try {
			MyBidInfo bidInfo = gson.fromJson(responseInfo,
					MyBidInfo.class);
			MyLoger.i(TAG, bidInfo.toString());
			// The list is made visible before the status check, so a status other than "200"
			// leaves it visible with whatever adapter it already had.
			listView.setVisibility(View.VISIBLE);
			if (isLoadingMore) {
				if ("200".equals(bidInfo.status)) {
					// A num of "7", for example, marks the last page and turns load-more off,
					// while "10" keeps it on.
					if (!"10".equals(bidInfo.num)) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// A null data list throws here and the handling ends in the catch.
					for (MBidInfo bidInfo2 : bidInfo.data) {
						bidList.add(bidInfo2);
					}
					// The adapter wraps bidList itself, so notifying after the appends is enough
					// to show the new rows.
					adapter.notifyDataSetChanged();
				}
			} else if (isUpdating) {
				if ("200".equals(bidInfo.status)) {
					// A count of "0" shows the empty-list text and still installs an adapter over
					// the returned data.
					if ("0".equals(bidInfo.num)) {
						listView.setPullLoadEnable(false);
						infoText.setVisibility(View.VISIBLE);
						bidList = bidInfo.data;
						adapter = new MyBidAdapter(bidList);
						listView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);
						// throws on a non-numeric count, which ends the handling
						Integer.parseInt(bidInfo.num);
						Toast.makeText(hostActivity, "更新成功", Toast.LENGTH_SHORT)
								.show();
						if (!"10".equals(bidInfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						listView.setVisibility(View.VISIBLE);
						bidList = bidInfo.data;
						adapter = new MyBidAdapter(bidList);
						listView.setAdapter(adapter);
					}
				}
			} else {
				// First load: handled like an update, but without the success toast.
				if ("200".equals(bidInfo.status)) {
					if ("0".equals(bidInfo.num)) {
						listView.setPullLoadEnable(false);
						infoText.setVisibility(View.VISIBLE);
						bidList = bidInfo.data;
						adapter = new MyBidAdapter(bidList);
						listView.setAdapter(adapter);
					} else {
						infoText.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// throws on a non-numeric count, which ends the handling
						Integer.parseInt(bidInfo.num);
						if (!"10".equals(bidInfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						bidList = bidInfo.data;
						adapter = new MyBidAdapter(bidList);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			// Every parse or handling exception ends up here.
			MyLoger.i(TAG, "解析失败:" + e);
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Both pull actions wait 500 ms on handler before their task runs.
		handler.postDelayed(new MyBidRefreshRunnable(this), 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new BidRefreshTask(this), 500);

	}

	/**
	 * Stops both the refresh header and the load-more footer, then sets the list's refresh label
	 * to the current local time as yyyy-MM-dd HH:mm:ss.
	 */
	final void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date);
		listView.setRefreshTime(format);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLoger.i(TAG, "返回了");
		switch (requestCode) {
		case 100:
			// Only result code 201 with a data intent reloads the current list; any other result
			// leaves it as it is.
			if (resultCode == 201 && data != null) {
				isUpdating = false;
				isLoadingMore = false;
				noSignalLayout.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				infoText.setVisibility(View.GONE);
				loadingImage.setVisibility(View.VISIBLE);
				loadingImage.startAnimation(createRotateAnimation());
				if (isHistory) {
					if (inviteBidButton.isChecked()) {
						requestBidList(ApiConfig.TENDER_HISTORY_URL, null,
								null);
					} else {
						requestBidList(ApiConfig.TENDER_SUBMIT_HISTORY_URL,
								null, null);
					}
				} else {
					if (inviteBidButton.isChecked()) {
						requestBidList(ApiConfig.MY_TENDER_URL, null, null);
					} else {
						requestBidList(ApiConfig.MY_TENDER_SUBMIT_URL, null,
								null);
					}
				}
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onDismiss() {
		MyLoger.i(TAG, "窗体消失了");
		arrowImage.setImageResource(R.drawable.btn_tender_arrow_default);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the clicked row through the parent's adapter rather than by indexing bidList.
		MBidInfo bidInfo = (MBidInfo) ((Adapter) parent.getAdapter())
				.getItem(position);
		// The invite tab opens the tender detail with tender_id and bidder; the other tab opens
		// WatchSubmitBidActivity with bid_id. Both pass is_My as true and the current history
		// mode.
		if (inviteBidButton.isChecked()) {
			Intent intent = new Intent(hostActivity, BidDetailActivity.class);
			intent.putExtra("tender_id", bidInfo.tender_id);
			intent.putExtra("is_My", true);
			intent.putExtra("is_History", isHistory);
			intent.putExtra("bidder_number", bidInfo.bidder);
			startActivity(intent);
		} else {
			Intent intent = new Intent(hostActivity,
					WatchSubmitBidActivity.class);
			intent.putExtra("bid_id", bidInfo.bid_id);
			intent.putExtra("is_My", true);
			intent.putExtra("is_History", isHistory);
			intent.putExtra("is_Submit", submitBidButton.isChecked());
			startActivity(intent);
		}
	}

	/**
	 * Caches one row's views; it is stored as the row's tag so that a recycled row skips the
	 * findViewById calls.
	 */
	public static final class ViewHolder {
		private TextView nameText;
		private TextView formatText;
		private TextView endTimeText;
		private TextView commonTimeText;
		private TextView commonText;
		private TextView statusText;
		private ImageView typeImage;
	}

	/**
	 * Keeps the list it is given without copying, so appending to bidList and notifying shows the
	 * new rows. Row content also depends on isHistory and the checked tab, which are read at
	 * render time.
	 */
	public class MyBidAdapter extends BaseAdapter {
		final MyBidFragment fragment = MyBidFragment.this;
		List<MBidInfo> bids = null;

		public MyBidAdapter(List<MBidInfo> data) {
			bids = data;
		}

		@Override
		public int getCount() {
			return bids.size();
		}

		@Override
		public Object getItem(int position) {
			return bids.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A non-null convertView was built by this method and already carries its ViewHolder
			// as its tag.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = View.inflate(hostActivity,
						R.layout.fragment_my_bid_item, null);
				viewHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_bid_name);
				viewHolder.formatText = (TextView) convertView
						.findViewById(R.id.tv_bid_format);
				viewHolder.endTimeText = (TextView) convertView
						.findViewById(R.id.tv_end_time);
				viewHolder.commonTimeText = (TextView) convertView
						.findViewById(R.id.tv_common_time);
				viewHolder.statusText = (TextView) convertView
						.findViewById(R.id.tv_bid_status);
				viewHolder.commonText = (TextView) convertView
						.findViewById(R.id.tv_common);
				viewHolder.typeImage = (ImageView) convertView
						.findViewById(R.id.iv_type);
				convertView.setTag(viewHolder);
			}
			viewHolder.nameText.setText(bids.get(position).project_name);
			viewHolder.formatText.setText(bids.get(position).tender_format);
			// History rows show a fixed ended text. The comment link appears only when is_comment
			// is "1" and is_status is "2" on the invite tab or "3" on the submit tab; otherwise it
			// is hidden.
			if (isHistory) {
				viewHolder.endTimeText.setText("已截止");
				if (inviteBidButton.isChecked()) {
					if ("2".equals(bids.get(position).is_status)) {
						if ("1".equals(bids.get(position).is_comment)) {
							viewHolder.commonText.setVisibility(View.VISIBLE);
							viewHolder.commonText.setText("评价");
						} else {
							viewHolder.commonText.setVisibility(View.GONE);
						}
					} else {
						viewHolder.commonText.setVisibility(View.GONE);
					}
				} else {
					if ("3".equals(bids.get(position).is_status)) {
						if ("1".equals(bids.get(position).is_comment)) {
							viewHolder.commonText.setVisibility(View.VISIBLE);
							viewHolder.commonText.setText("评价");
						} else {
							viewHolder.commonText.setVisibility(View.GONE);
						}
					} else {
						viewHolder.commonText.setVisibility(View.GONE);
					}
				}
			} else {
				// Running rows show end_time plus a suffix; the invite tab puts the bidder value
				// in the comment field, and the submit tab hides that field.
				viewHolder.endTimeText.setText(bids.get(position).end_time
						+ "截止");
				if (inviteBidButton.isChecked()) {
					viewHolder.commonText.setText("投标人" + bids.get(position).bidder);
				} else {
					viewHolder.commonText.setVisibility(View.GONE);
				}
			}
			// Invite rows hide the status and label create_time as a publish time; submit rows
			// label it as a bid time. Each tab sets its own type image.
			if (inviteBidButton.isChecked()) {
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.commonTimeText.setText(bids.get(position).create_time
						+ "发布");
				viewHolder.typeImage.setImageResource(R.drawable.pic_tender_zhao);
			} else {
				viewHolder.commonTimeText.setText(bids.get(position).create_time
						+ "投标");
				viewHolder.typeImage.setImageResource(R.drawable.pic_tender_tou);
				// Submit-tab status codes "1" to "4" map to the four status texts. Any other code
				// clears the text.
				if ("1".equals(bids.get(position).is_status)) {
					viewHolder.statusText.setText("等待对方查看");
				} else if ("2".equals(bids.get(position).is_status)) {
					viewHolder.statusText.setText("对方已查看");
				} else if ("3".equals(bids.get(position).is_status)) {
					viewHolder.statusText.setText("您中标啦");
				} else if ("4".equals(bids.get(position).is_status)) {
					viewHolder.statusText.setText("被拒绝");
				} else {
					viewHolder.statusText.setText("");
				}
			}
			// The listener is replaced on every bind, so a recycled row always carries its current
			// position.
			viewHolder.commonText
					.setOnClickListener(new BidItemClickListener(
							MyBidAdapter.this, position));
			return convertView;
		}
	}

	/**
	 * Builds and shows the rating dialog, then wires up its views; the token comes from the
	 * "token" preference, or null if it is absent.
	 */
	public void showEvaluateDialog(final Context context,
			final String requestUrl, final String key, final String id) {
		final HttpUtils hc = new HttpUtils();
		final String token = SpUtils.getString(context, "token", null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog,
				null);
		builder.setView(layout);
		final AlertDialog dialog = builder.create();
		dialog.show();
		RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.rg);
		final RadioButton goodButton = (RadioButton) layout
				.findViewById(R.id.rb_good);
		final RadioButton generalButton = (RadioButton) layout
				.findViewById(R.id.rb_general);
		final RadioButton poorButton = (RadioButton) layout
				.findViewById(R.id.rb_poor);
		final EditText editText = (EditText) layout
				.findViewById(R.id.et_content);
		editText.setHintTextColor(context.getResources().getColor(
				R.color.normal_color));
		editText.addTextChangedListener(new BidLengthWatcher(this, editText));
		Button btnBidSubmit = (Button) layout.findViewById(R.id.btn_evaluate);
		// Everything the submit click works with is captured when the listener is built: the three
		// rating buttons, the text field, token, key, id, client, URL and dialog.
		btnBidSubmit.setOnClickListener(new BidSubmitListener(this, goodButton,
				generalButton, poorButton, context, editText, token, key, id,
				hc, requestUrl, dialog));
	}
}
