/*
 * Shows the signed-in user's agreements in three tabs (pending, effective and history), fetched
 * from the server page by page with POST requests, and lets the user open, cancel, reject, rate or
 * act on each one. Checking a tab calls requestAgreements with list type 1, 2 or 3, and
 * handleListResponse applies a response as an append, a refresh or a plain query, depending on the
 * isLoadingMore and isRefreshing flags. The agreements list is shared with the adapter, so it is
 * either cleared or added to in place, or replaced together with a new adapter. Tapping a row
 * opens WatchAgreementActivity with request code 100. A result of 200 removes that row, and a
 * result of 201 with isEvaluate set reloads the history tab.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.WatchAgreementActivity;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyAgreementInfo;
import com.dortanor.supeitong.domain.MyAgreementInfo.AgreementInfo;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 协议fragment
 */
public class AgreementFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener ,
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener{

	private static final String TAG = "AgreementFragment" ;
	XListView listView ;
	RadioButton undeterminedRadio, efficientRadio ;
	private RadioButton historyRadio ;
	private BitmapUtils imageLoader;

	/**
	 * Backing list for the adapter. The adapter holds this same list object, so clear, add and
	 * remove on it change what the list shows. Each non-append response replaces it together with
	 * a new adapter.
	 */
	List<MyAgreementInfo.AgreementInfo> agreements ;
	AgreementAdapter adapter ;
	/**
	 * Set by openAgreement to the name of the checked tab and sent to the detail screen as the
	 * "flag" extra.
	 */
	private String flag ;
	/**
	 * Handles of the latest requests, kept so onDestroy can cancel them. A new request overwrites
	 * the previous handle.
	 */
	private HttpHandler<String> actionRequest,listRequest;
	private int userType;
	private String myName;
	private boolean isDriver;
	private String userId ;
	/**
	 * Created without a looper, so it posts to the looper of the thread that constructs the
	 * fragment. onRefresh and onLoadMore post their delayed runnables through it.
	 */
	Handler handler = new Handler() ;
	private TextView infoText ;
	/**
	 * When both this and isLoadingMore are false, handleListResponse treats a response as a plain
	 * query.
	 */
	boolean isRefreshing = false;
	ImageView loadingImage;
	LinearLayout noSignalLayout ;
	boolean isLoadingMore = false;
	/**
	 * Reset to 1 on a tab change and on retry. handleListResponse steps it back by one when a
	 * load-more returns zero items.
	 */
	int page = 1 ;
	
	//位置
	private boolean isItemClicked = false ;
	AlertDialog.Builder alertBuilder ;
	HttpUtils httpClient ; 
	Gson gson ;
	
	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_agreement, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		alertBuilder = new AlertDialog.Builder(hostActivity);
		httpClient = new HttpUtils() ;//网络请求
		gson = new Gson();
		imageLoader = new BitmapUtils(hostActivity);
		
		//加载图片
		loadingImage = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The spinner runs before any request, so the first load shows progress.
		loadingImage.startAnimation(createLoadingAnimation());
		
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		listView = (XListView) rootView.findViewById(R.id.lv);
		// Load-more starts enabled. handleListResponse turns it off once a page comes back with
		// other than 10 items.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		
		
		//没信号
		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
		Button refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		
		// Both flags are cleared so the first request, started below, is handled as a plain query.
		isRefreshing = false ;
		isLoadingMore = false ;
		UserSettings settings = new UserSettings(hostActivity);
		userType = settings.getUserType();
		myName = settings.getUserName();
		userId = settings.getUserId();
		// 状态选择
		
		RadioGroup stateRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
		undeterminedRadio = (RadioButton) rootView.findViewById(R.id.rb_undetermined_agreement);
		// All three buttons are unchecked before the listener is attached, so this reset fires no
		// callback. The setChecked(true) below does fire onCheckedChanged, which sends the first
		// request.
		undeterminedRadio.setChecked(false);
		efficientRadio = (RadioButton) rootView.findViewById(R.id.rb_efficient_agreement);
		efficientRadio.setChecked(false);
		historyRadio = (RadioButton) rootView.findViewById(R.id.rb_history_agreement);
		historyRadio.setChecked(false);
		stateRadioGroup.setOnCheckedChangeListener(this);
		// The fragment needs an arguments bundle; without one, this line throws. Status "0", "1",
		// "3" or "4" opens the pending tab, "2" opens the effective tab, and any other value opens
		// history. For example, "3" opens pending and a missing key (null) opens history.
		String is_status = getArguments().getString("is_status");
		MyLoger.i(TAG, "is_status:" + is_status);
		if("0".equals(is_status)){
			undeterminedRadio.setChecked(true);
		}else if("1".equals(is_status) || "3".equals(is_status) || "4".equals(is_status)){
			undeterminedRadio.setChecked(true);
			MyLoger.i(TAG, "执行了");
		}else if("2".equals(is_status)){
			efficientRadio.setChecked(true);
		}else{
			historyRadio.setChecked(true);
		}
	}
	
	public RotateAnimation createLoadingAnimation(){
		// Spins around the image's own center, one full turn per second, repeating
		// Integer.MAX_VALUE times.
		RotateAnimation loadingAnim = new RotateAnimation (0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
		loadingAnim.setDuration(1000);
		loadingAnim.setRepeatCount(Integer.MAX_VALUE);
		return loadingAnim ;
	}
	
	/**
	 * type：列表类型（ 1待确认协议列表2有效协议列表3历史协议列列表）
	 * page：请求页数
	 */
	void requestAgreements(String type, String page){
		// A user id of "0" sends no request and only shows the toast.
		if("0".equals(userId)){
			Toast.makeText(hostActivity, "获取失败!请重新启动速配通再试", Toast.LENGTH_LONG).show();
		}else{
			// Clears every JPush notification of the app before each list fetch.
			JPushInterface.clearAllNotifications(hostActivity);
			String url = ApiConfig.AGREEMENT_FROM_MY_URL ;
			RequestParams params = new RequestParams();
			MyLoger.i(TAG, "usser_id:"+userId+",type:"+type+",page:"+page);
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("type", type);
			params.addBodyParameter("page", page);
			// Callers in this class pass null for page. Only the newest handle is kept in
			// listRequest.
			listRequest = httpClient.send(HttpMethod.POST, url, params, new AgreementCallback(this));
		}
	}
	
	/**
	 * Handles one list response in one of three modes: appending the next page while loading more,
	 * replacing the list on pull-to-refresh, or replacing it on a plain query (tab change, retry
	 * button, first load). Responses whose status is not "200" change nothing, and any exception
	 * while parsing or binding shows the no-signal view with its retry button.
	 */
	public void handleListResponse(String ret) {
		try {
			// Gson returns null for a null body, so the toString call then throws. That, like
			// malformed JSON, ends in the catch block.
			MyAgreementInfo ainfo = gson.fromJson(ret, MyAgreementInfo.class);
			MyLoger.i(TAG, ainfo.toString());
			listView.setVisibility(View.VISIBLE);
			if (isLoadingMore) {
				if ("200".equals(ainfo.status)) {
					// num is the item count of this page as a string. "0" means nothing more, so
					// load-more is turned off, page is stepped back and the list is left as it
					// was.
					if ("0".equals(ainfo.num)) {
						listView.setPullLoadEnable(false);
						page--;
						Toast.makeText(hostActivity, "没有更多数据", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						// A full page holds 10 items. Only exactly "10" keeps load-more on; "7",
						// for example, marks the last page.
						if (!"10".equals(ainfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}

						// Appends into the same list the adapter holds, so notifying the adapter
						// is enough. A null data field throws here and ends in the catch block.
						for (MyAgreementInfo.AgreementInfo agreement : ainfo.data) {
							agreements.add(agreement);
						}
						adapter.notifyDataSetChanged();
					}
				}
			} else if (isRefreshing) {
				if ("200".equals(ainfo.status)) {
					// An empty result shows the info text and still installs the returned data,
					// which may be empty, as a new adapter.
					if ("0".equals(ainfo.num)) {
						infoText.setVisibility(View.VISIBLE);
						listView.setPullLoadEnable(false);
						agreements = ainfo.data;
						adapter = new AgreementAdapter(agreements);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(hostActivity, "更新成功", Toast.LENGTH_SHORT)
								.show();
						MyLoger.i(TAG, ainfo.num);
						// The parsed value is discarded. A non-numeric num throws here, skips the
						// rebind and shows the no-signal view.
						Integer.parseInt(ainfo.num);

						if (!"10".equals(ainfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						infoText.setVisibility(View.GONE);
						// Pull-to-refresh is re-enabled whenever a non-empty list is bound.
						listView.setPullRefreshEnable(true);
						agreements = ainfo.data;
						adapter = new AgreementAdapter(agreements);
						listView.setAdapter(adapter);
					}
				}
			} else {
				// Same steps as the refresh branch, without the success toast and without the
				// numeric check on num.
				MyLoger.i(TAG, "查询");
				if ("200".equals(ainfo.status)) {
					if ("0".equals(ainfo.num)) {
						infoText.setVisibility(View.VISIBLE);
						listView.setPullLoadEnable(false);
						agreements = ainfo.data;
						adapter = new AgreementAdapter(agreements);
						listView.setAdapter(adapter);
					} else {
						if (!"10".equals(ainfo.num)) {
							listView.setPullLoadEnable(false);
						} else {
							listView.setPullLoadEnable(true);
						}
						infoText.setVisibility(View.GONE);
						listView.setPullRefreshEnable(true);
						agreements = ainfo.data;
						adapter = new AgreementAdapter(agreements);
						listView.setAdapter(adapter);
					}
				}
			}
		} catch (Exception e) {
			// Hides the list and shows the layout whose refresh button (see onClick) retries the
			// current tab.
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 以token和launch_id向指定地址发起请求
	 */
	public void requestLaunchInfo(String requestUrl, String launch_id, int position) {
		RequestParams params = new RequestParams();
		// The token is read from shared preferences, and a missing one is sent as null.
		String token = SpUtils.getString(hostActivity,"token", null);
		params.addBodyParameter("token", token);
		params.addBodyParameter("launch_id", launch_id);
		MyLoger.i(TAG, "token:"+token+"launch_id:"+launch_id);
		// The callback receives the fragment, the row position, the URL and the launch id, which
		// it can use to act on that row.
		actionRequest = httpClient.send(HttpMethod.POST, requestUrl, params,new AgreementOperateCallback(this,position,requestUrl,launch_id));
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab change drops all paging and refresh state and hides every content view until the
		// new response arrives.
		noSignalLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		infoText.setVisibility(View.GONE);
		isLoadingMore = false;
		isRefreshing = false;
		page = 1;
		if(agreements != null){
			// Clearing in place also empties the current adapter, because it shares this list.
			agreements.clear();
		}
		MyLoger.i(TAG, "执行check");
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(createLoadingAnimation());
		switch (checkedId) {
		case R.id.rb_undetermined_agreement:
			// The checked tab gets white text and the other two get the header color.
			undeterminedRadio.setTextColor(getResources().getColorStateList(R.color.white));
			efficientRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			historyRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			// Type codes 1, 2 and 3 are the pending, effective and history list types; no page is
			// given.
			requestAgreements("1", null);
			break;
		case R.id.rb_efficient_agreement:
			undeterminedRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			efficientRadio.setTextColor(getResources().getColorStateList(R.color.white));
			historyRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			requestAgreements("2", null);
			break;
		case R.id.rb_history_agreement:
			undeterminedRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			efficientRadio.setTextColor(getResources().getColorStateList(R.color.head_color));
			historyRadio.setTextColor(getResources().getColorStateList(R.color.white));
			requestAgreements("3", null);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Binds one row per agreement. Which buttons show, and what they do, depends on the checked
	 * tab and on each item's to_type and type. The row listeners receive this adapter and the row
	 * position.
	 */
	class AgreementAdapter extends BaseAdapter{
		final AgreementFragment owner = AgreementFragment.this;
		final AgreementFragment fragment = AgreementFragment.this;
		/**
		 * The same list object passed in (the fragment's agreements), not a copy.
		 */
		public List<MyAgreementInfo.AgreementInfo> items = null;

		public AgreementAdapter(List<AgreementInfo> items) {
			super();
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
			// Always 0. onItemClick finds the row through getItem, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: new rows inflate and cache their child views in a tag, and recycled
			// rows reuse them.
			ViewHolder holder = null ;
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder() ;
				convertView = View.inflate(hostActivity, R.layout.fragment_agreement_item, null);
				holder.photo = (CircularImage) convertView.findViewById(R.id.iv_pic);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.launchIdText = (TextView) convertView.findViewById(R.id.tv_launch_id);
				holder.refuseButton = (TextView) convertView.findViewById(R.id.tv_refuse);
				// The button's original background is kept so that history rows can restore it
				// after a recycled row was drawn as already rated.
				holder.refuseBackground = holder.refuseButton.getBackground();
				holder.logisticsButton = (TextView) convertView.findViewById(R.id.tv_watch_logistics);
				holder.confirmButton = (TextView) convertView.findViewById(R.id.tv_confirm_goods);
				holder.breakButton = (TextView) convertView.findViewById(R.id.tv_break_launch);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			}
			
			if(undeterminedRadio.isChecked()){
				holder.logisticsButton.setVisibility(View.GONE);
				holder.confirmButton.setVisibility(View.GONE);
				// On the pending tab, type "1" gets a cancel action and type "2" gets a reject
				// action.
				if("1".equals(items.get(position).type)){
					holder.refuseButton.setText("取消");
					holder.refuseButton.setOnClickListener(new CancelAgreementListener(this,position));
				}else if ("2".equals(items.get(position).type)) {
					holder.refuseButton.setText("拒绝");
					holder.refuseButton.setOnClickListener(new RejectAgreementListener(this,position));
				}
			}else if(efficientRadio.isChecked()){
				AgreementInfo agreementInfo = items.get(position);
				// 有效协议
				if("goods".equals(items.get(position).to_type) && "1".equals(items.get(position).type)){
					holder.refuseButton.setText("上传图片");
					holder.confirmButton.setVisibility(View.GONE);
					holder.logisticsButton.setVisibility(View.GONE);
				}else if("goods".equals(items.get(position).to_type) && "2".equals(items.get(position).type)){
					holder.refuseButton.setText("查看图片");
					holder.logisticsButton.setVisibility(View.VISIBLE);
					holder.confirmButton.setVisibility(View.VISIBLE);
				}else if("car".equals(items.get(position).to_type) && "1".equals(items.get(position).type)){
					holder.confirmButton.setVisibility(View.VISIBLE);
					holder.logisticsButton.setVisibility(View.VISIBLE);
					holder.refuseButton.setText("查看图片");
				}else if("car".equals(items.get(position).to_type) && "2".equals(items.get(position).type)){
					holder.refuseButton.setText("上传图片");
					holder.logisticsButton.setVisibility(View.GONE);
					holder.confirmButton.setVisibility(View.GONE);
				}
				holder.confirmButton.setOnClickListener(new ConfirmReceiptListener(this,position));
				holder.refuseButton.setOnClickListener(new UploadImageListener(this,position));
			}else if(historyRadio.isChecked()){
				// Only status "5" shows the break button in history.
				if("5".equals(items.get(position).is_status)){
					holder.breakButton.setText("毁约");
					holder.breakButton.setVisibility(View.VISIBLE);
				}else{
					holder.breakButton.setText(null);
					holder.breakButton.setVisibility(View.GONE);
				}
				//历史协议
				holder.logisticsButton.setVisibility(View.GONE);
				holder.confirmButton.setVisibility(View.GONE);
				// is_comment "1" means already rated: the button is disabled and drawn pressed.
				// Otherwise the saved background comes back and a rating listener is attached.
				if("1".equals(items.get(position).is_comment)){
					holder.refuseButton.setText("已评价");
					holder.refuseButton.setEnabled(false);
					holder.refuseButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_bg_press));
				}else{
					holder.refuseButton.setText("评价");
					holder.refuseButton.setEnabled(true);
					holder.refuseButton.setBackgroundDrawable(holder.refuseBackground);
					holder.refuseButton.setOnClickListener(new EvaluateListener(this,position));
				}
			}
			// The role suffix follows the to_type and type pair. Goods/1 and car/2 label the other
			// party as cargo owner, and goods/2 and car/1 label them as vehicle owner.
			if ("goods".equals(items.get(position).to_type) && "1".equals(items.get(position).type)) {
				holder.nameText.setText(items.get(position).user_true_name+"(货主)");
			}else if ("goods".equals(items.get(position).to_type) && "2".equals(items.get(position).type)) {
				holder.nameText.setText(items.get(position).user_true_name+"(车主)");
			}else if ("car".equals(items.get(position).to_type) && "1".equals(items.get(position).type)) {
				holder.nameText.setText(items.get(position).user_true_name+"(车主)");
			}else if ("car".equals(items.get(position).to_type) && "2".equals(items.get(position).type)) {
				holder.nameText.setText(items.get(position).user_true_name+"(货主)");
			}
			//物流监控
			holder.logisticsButton.setOnClickListener(new LogisticsClickListener(this,position));
			
			// BitmapUtils loads the photo URL into the image view.
			imageLoader.display(holder.photo, items.get(position).user_photo);
			holder.phoneText.setText(items.get(position).user_phone);
			//打电话
			holder.phoneText.setOnClickListener(new CallConfirmClickListener(this,position));
			holder.timeText.setText(items.get(position).create_time + "发起");
			holder.launchIdText.setText(items.get(position).launch_id);
			return convertView;
		}
		
	}
	
	/**
	 * Caches one row's child views. It is static, so it holds no reference to the fragment.
	 */
	static class ViewHolder {
		private CircularImage photo;// 头像
		private TextView nameText, phoneText, timeText, breakButton,
				 refuseButton, logisticsButton, confirmButton,launchIdText;
		private Drawable refuseBackground;

	}

	/**
	 * The retry button resets paging and re-requests the checked tab. History is the fallback when
	 * neither of the other two tabs is checked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			loadingImage.startAnimation(createLoadingAnimation());
			if(undeterminedRadio.isChecked()){
				requestAgreements("1", null);
			}else if(efficientRadio.isChecked()){
				requestAgreements("2", null);
			}else{
				requestAgreements("3", null);
			}
			noSignalLayout.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onRefresh() {
		infoText.setVisibility(View.GONE);
		// The first-page reload runs one second later through handler.
		handler.postDelayed(new ReloadFirstPageRunnable(this), 1000);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new LoadNextPageRunnable(this), 1000);
	}

	/**
	 * 刷新后
	 */
	final void finishLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTime = System.currentTimeMillis();
		Date date = new Date(currentTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = formatter.format(date);
		listView.setRefreshTime(currentDate);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is taken from the parent rather than the field, and the raw position is
		// passed on; onActivityResult allows for this through isItemClicked.
		Adapter adapter = (Adapter) (parent.getAdapter());
		AgreementInfo item = (AgreementInfo) adapter.getItem(position);
		MyLoger.i(TAG, item.launch_id);
		isItemClicked = true;
		openAgreement(item,position);
	}

	/**
	 * On the pending tab, Self is true for type "1" and false for type "2"; the other tabs always
	 * send true. For goods/1 and car/2, isDriver is true and the other user is first party. For
	 * goods/2 and car/1, isDriver is false and the user is first party. Any other pair leaves
	 * isDriver as the last opened item set it. Request code 100 matches onActivityResult.
	 */
	public void openAgreement(AgreementInfo info,int position) {
		Intent intent = new Intent(hostActivity, WatchAgreementActivity.class);
		//哪个tab
		if (undeterminedRadio.isChecked()) {
			flag = "undetermined_agreement";
			if("1".equals(info.type)){
				intent.putExtra("Self", true);
			}else if("2".equals(info.type)){
				intent.putExtra("Self", false);
			}
		} else if (efficientRadio.isChecked()) {
			flag = "efficient_agreement";
			intent.putExtra("Self", true);
		} else {
			flag = "history_agreement";
			intent.putExtra("Self", true);
		}
		
		if ("goods".equals(info.to_type) && "1".equals(info.type)) {
			isDriver = true;
			intent.putExtra("first_party", info.user_true_name);
			intent.putExtra("second_party", myName);
		} else if ("goods".equals(info.to_type) && "2".equals(info.type)) {
			isDriver = false;
			intent.putExtra("first_party", myName);
			intent.putExtra("second_party", info.user_true_name);
		} else if ("car".equals(info.to_type) && "1".equals(info.type)) {
			isDriver = false;
			intent.putExtra("first_party", myName);
			intent.putExtra("second_party", info.user_true_name);
		} else if ("car".equals(info.to_type) && "2".equals(info.type)) {
			isDriver = true;
			intent.putExtra("first_party", info.user_true_name);
			intent.putExtra("second_party", myName);
		}
		intent.putExtra("launch_id", info.launch_id);
		MyLoger.i(TAG, position+"之前");
		// Sent to the detail screen and read back from its result extras to find the row to
		// remove.
		intent.putExtra("position", position);
		intent.putExtra("flag", flag);
		intent.putExtra("isDriver", isDriver);
		intent.putExtra("from_city_name", info.from_city_name);
		intent.putExtra("from_address", info.from_address);
		intent.putExtra("from_user", info.from_user);
		intent.putExtra("from_phone", info.from_phone);
		intent.putExtra("consignee_city_name", info.consignee_city_name);
		intent.putExtra("consignee_address", info.consignee_address);
		intent.putExtra("consignee_name", info.consignee_name);
		intent.putExtra("consignee_phone", info.consignee_phone);
		intent.putExtra("goods_type", info.goods_type);
		intent.putExtra("term", info.term);
		intent.putExtra("remarks", info.remarks);
		MyLoger.i(TAG, "remarks"+info.remarks);
		intent.putExtra("price", info.price);
		intent.putExtra("driving", info.driving);
		intent.putExtra("car_name", info.car_name);
		intent.putExtra("car_info", info.car_info);
		intent.putExtra("effect_time", info.effect_time);
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == 200) {
				//协议判断
				if(data != null){
					int position = data.getExtras().getInt("position");
					MyLoger.i(TAG, "position:"+position);
					MyLoger.i(TAG, isItemClicked+"");
					if(isItemClicked){
						// Removes by value, the object the adapter returns at that index. For
						// example, a returned position of 3 after a row tap removes adapter item
						// 2.
						agreements.remove(adapter.getItem(position-1));
					}else{
						agreements.remove(adapter.getItem(position));
					}
					adapter.notifyDataSetChanged();
					// Fewer than a full page of 10 remains, so load-more is turned off. For
					// example, removing one of 10 rows leaves 9.
					if(agreements.size() <= 9){
						listView.setPullLoadEnable(false);
					}
				}
			} else if(resultCode==201){
				if(data!=null){
					boolean isEvaluate = data.getBooleanExtra("isEvaluate", false);
					MyLoger.i(TAG, "isEvaluate:"+isEvaluate);
					if(isEvaluate){
						isLoadingMore = false ;
						isRefreshing = false ;
						listView.setVisibility(View.GONE);
						infoText.setVisibility(View.GONE);
						loadingImage.startAnimation(createLoadingAnimation());
						requestAgreements("3", null);
					}
				}
			}
			// Cleared after any result for request code 100, so a later result is not offset.
			isItemClicked = false;
			break;
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MyLoger.i(TAG, "onResume");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels each pending request whose handle exists and is not already cancelled.
		if (listRequest!=null && !listRequest.isCancelled()) {
			listRequest.cancel();
		}
		if (actionRequest!=null && !actionRequest.isCancelled()) {
			actionRequest.cancel();
		}
	}
	
	/**
	 * 确认弹框
	 */
	public void showConfirmDialog(String title, final String phone,
			String timeStr, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
		builder.setTitle("提示:");
		builder.setMessage(title);
		builder.setPositiveButton("确定", new AgreementDialogListener(this,phone,timeStr,position));
		builder.setNegativeButton("取消", null);
		builder.show();
	}
}
