/*
 * Shows a paged list of fans fetched by POST, split into three categories that a radio group
 * selects, with pull-to-refresh and load-more on the list. Every fetch goes through requestFans,
 * which sends the token, category, page and page size and cancels any request still open.
 * handleResponse parses a response and updates the tab counts, the rows, and whether the list,
 * loading spinner or info text is visible. The fields fansType, page and loadMode carry state from
 * the tab switch, refresh and load-more callbacks to the response handling, so they must be set
 * before requestFans is called.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyFansInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的粉丝页面
 */

public class MyFansFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener ,RadioGroup.OnCheckedChangeListener,XListView.IXListViewListener{
	protected static final String TAG = "MyFansFragment";
	private HttpUtils httpHelper;
	private HttpHandler<String> request;
	private RadioButton rbOne;
	private RadioButton rbTwo;
	private RadioButton rbThree;
	private Gson gson;
	private MyFansInfo fansInfo;// 我的粉丝实体
	private FansListAdapter adapter;
	/**
	 * Category sent as "type". The values "1", "2" and "3" match the three radio buttons, and it
	 * starts at "1" to match the first request in initViews.
	 */
	private String fansType = "1";
	/**
	 * Rows currently shown. A first page replaces it and load-more appends to it, and the adapter
	 * reads it directly.
	 */
	private List<MyFansInfo.FansInfo> fansList;
	private XListView listView;
	TextView infoText;
	ImageView loadingView;
	
	/**
	 * loadMode tells handleResponse whether new rows replace the list or are appended, and whether
	 * an empty result shows the info text.
	 */
	private static final int MODE_NORMAL = 1;
	private static final int MODE_REFRESH = 2;
	private static final int MODE_LOAD_MORE = 3;
	
	/**
	 * Used only in requestFans, to drop pending callbacks and messages before a new request is
	 * sent.
	 */
	Handler handler = new Handler();
	private int loadMode = MODE_NORMAL;
	
	/**
	 * One-based page number. A tab switch or refresh resets it to 1, and load-more increments it.
	 */
	private int page =1;
	private int pageSize =10;

	@Override
	public View createContentView(LayoutInflater layoutInflater) {
		return layoutInflater.inflate(R.layout.fragment_my_fans, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		gson = new Gson();
		httpHelper = new HttpUtils();
		infoText = (TextView) rootView.findViewById(R.id.tv_info);
		LinearLayout back = (LinearLayout) rootView.findViewById(R.id.ll_back);
		RadioGroup rg = (RadioGroup) rootView.findViewById(R.id.rg);
		listView =(XListView) rootView.findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		back.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
		rbOne = (RadioButton) rootView.findViewById(R.id.rb_one);
		rbTwo = (RadioButton) rootView.findViewById(R.id.rb_two);
		rbThree = (RadioButton) rootView.findViewById(R.id.rb_three);

		// 初始化自定义的加载loading效果布局
		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The spinner starts before the first request so it stays visible until a response is
		// handled.
		loadingView.startAnimation(createLoadingAnimation());
		// 默认请求第一类粉丝
		requestFans("1");
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Each case shows the chosen button in white and the others in head_color. It then resets
		// to page 1 in refresh mode, hides the list and info text, and shows the spinner before
		// requesting the new category.
		switch (checkId) {
		case R.id.rb_one:
			rbOne.setTextColor(getResources().getColor(R.color.white));
			rbTwo.setTextColor(getResources().getColor(R.color.head_color));
			rbThree.setTextColor(getResources().getColor(R.color.head_color));
			fansType = "1";
			loadMode = MODE_REFRESH;
			page = 1;
			
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoText.setVisibility(View.GONE);
			requestFans(fansType);
			break;
		case R.id.rb_two:
			rbOne.setTextColor(getResources().getColor(R.color.head_color));
			rbTwo.setTextColor(getResources().getColor(R.color.white));
			rbThree.setTextColor(getResources().getColor(R.color.head_color));
			fansType = "2";
			loadMode = MODE_REFRESH;
			page = 1;
			
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoText.setVisibility(View.GONE);
			requestFans(fansType);
			break;
		case R.id.rb_three:
			rbOne.setTextColor(getResources().getColor(R.color.head_color));
			rbTwo.setTextColor(getResources().getColor(R.color.head_color));
			rbThree.setTextColor(getResources().getColor(R.color.white));
			fansType = "3";
			loadMode = MODE_REFRESH;
			page = 1;
			
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoText.setVisibility(View.GONE);
			requestFans(fansType);
			break;
		default:
			break;
		}

	}

	/**
	 * Set after the first handled back press, so later presses return false and the fragment is
	 * not replaced again.
	 */
	private boolean hasNavigatedBack; // 控制是否后退了，避免多次操作
	
	@Override
	public boolean handleBackPress() {
		if(hasNavigatedBack){
			return false;
		}
		replaceFragment(new VIPCenterFragment(), null);
		hasNavigatedBack = true;
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			replaceFragment(new VIPCenterFragment(), null);
			
			break;
		}
	}

	/**
	 * 请求粉丝信息
	 * 
	 * @param type 粉丝类型
	 */
	public void requestFans(String type) {
		// Page and page size are sent as strings. The token is read from SpUtils with null as the
		// default when none is stored.
		String url = ApiConfig.MY_FANS_URL;
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("token", SpUtils.getString(hostActivity,
				"token", null));
		rp.addBodyParameter("type", type);
		rp.addBodyParameter("page",""+page);
		rp.addBodyParameter("page_rows", ""+pageSize);
		// Cancelling the open request keeps at most one request of this fragment pending in the
		// request field.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		// The handle is kept so the next call or onDestroy can cancel it.
		request = httpHelper.send(HttpMethod.POST, url, rp,
				new FansRequestCallback(this));
	}

	/**
	 * Parses the JSON into MyFansInfo and branches on status. "200" fills the counts and list,
	 * "40001" starts login, and any other status hides the spinner and shows the info text.
	 * stopLoading runs first so the pull header and footer are closed whatever the status.
	 */
	final void handleResponse(String result) {
		stopLoading();
		fansInfo = gson.fromJson(result,MyFansInfo.class);
		MyLoger.e(TAG, "ok:" + result);
		if ("200"
				.equals(fansInfo.status)) {
			rbOne.setText("金牌代理("+fansInfo.first_brokerage+")人");
			rbTwo.setText("银牌代理("+fansInfo.second_brokerage+")人");
			rbThree.setText("铜牌代理("+fansInfo.third_brokerage+")人");
			//传回数据的多少
			int num = Integer.parseInt(fansInfo.num);
			// 显示列表，停止并隐藏加载动画
			listView.setVisibility(View.VISIBLE);
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			
			MyLoger.e(TAG,"num:"+ fansInfo.num);
			
			// A full page means more rows may exist. With pageSize 10, num 10 enables load-more
			// and num 7 disables it.
			if(num == pageSize){//开启或关闭加载更多
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
			
			if(num == 0){
				// 没有数据
				if(loadMode != MODE_LOAD_MORE){
					listView.setVisibility(View.GONE);
					infoText.setVisibility(View.VISIBLE);
				}
			}else{
				// Load-more appends to the existing list and notifies the current adapter. It
				// returns early so no new adapter replaces the rows.
				if(loadMode == MODE_LOAD_MORE){
					for(MyFansInfo.FansInfo info:fansInfo.data){
						fansList.add(info);
					}
					adapter.notifyDataSetChanged();
					return;
				}
				// A first page or refresh replaces the list and sets a new adapter built on it.
				fansList = fansInfo.data;
				// 初始化adapter
				adapter = new FansListAdapter(fansList, hostActivity);
				listView.setAdapter(adapter);
				MyLoger.e(TAG, "fans"
						+ fansList);
			}

		} else if ("40001".equals(fansInfo.status)) {
			NewLoginUtils.login(hostActivity);
		} else {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			infoText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Makes one full turn about the view's center every 1000 ms, repeated Integer.MAX_VALUE times,
	 * so it keeps spinning until clearAnimation is called.
	 */
	public RotateAnimation createLoadingAnimation() {
		RotateAnimation anim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(Integer.MAX_VALUE);
		return anim;
	}

	// 我的粉丝列表的子条目的单击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 传下去的用户id
		MyLoger.i(TAG, position + "");
		// The clicked position is shifted down by one before the adapter lookup, so position 1
		// reads item 0.
		MyFansInfo.FansInfo info = (MyFansInfo.FansInfo) adapter.getItem(position - 1);
		// When is_perfect is "1", a toast is shown instead of details. Other values pass user_id
		// to FansDataActivity.
		if("1".equals(info.is_perfect)){
			Toast.makeText(hostActivity, "此用户未认证,没有用户资料", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(hostActivity, FansDataActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", info.user_id);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 粉丝列表的适配器
	public class FansListAdapter extends BaseListAdapter<MyFansInfo.FansInfo>{

		/**
		 * Receives fansList, the same list object that handleResponse appends to on load-more.
		 */
		public FansListAdapter(List<com.dortanor.supeitong.domain.MyFansInfo.FansInfo> datas,
				Context context) {
			super(datas, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses the holder stored as the recycled row's tag. It inflates item_myfans and
			// finds the views only when no row is recycled.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(hostActivity,
						R.layout.item_myfans, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.tv_rtime);
				convertView.setTag(holder);

				holder.avatarView = (ImageView) convertView
						.findViewById(R.id.iv_member);
				convertView.setTag(holder);
			}
			holder.nameView.setText(fansList.get(position).user_true_name);
			holder.typeView.setText(fansList.get(position).membership);
			holder.timeView.setText(fansList.get(position).create_time);
			// 根据is_perfect设置会员图标
			switch (Integer.parseInt(fansList.get(position).is_perfect)) {
			case 1:
				holder.avatarView.setBackgroundResource(R.drawable.fx_normal_mb);
				break;
			case 2:
				holder.avatarView.setBackgroundResource(R.drawable.fx_normal_mb);
				break;
			case 3:
				holder.avatarView.setBackgroundResource(R.drawable.fx_com_mb);
				break;
			case 4:
				holder.avatarView.setBackgroundResource(R.drawable.fx_normal_mb);
				break;
			case 5:
				holder.avatarView.setBackgroundResource(R.drawable.fx_vip_mb);
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's views so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		private TextView nameView;
		private TextView typeView;
		private TextView timeView;
		private ImageView avatarView;
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts at page 1 of the current category in refresh mode, so the response
		// replaces the list.
		loadMode = MODE_REFRESH;
		page = 1;
		MyLoger.i(TAG, "下拉刷新");
		requestFans(fansType);
		stopLoading();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page of the current category, and handleResponse appends the results.
		loadMode = MODE_LOAD_MORE;
		infoText.setVisibility(View.GONE);
		//带着page请求网络
		page++;
		// 列表为空时从第一页开始
		if(fansList.size() ==0){
			page =1;
		}
		requestFans(fansType);
		
	}
	
	/**
	 * Ends the pull header and footer animations and stamps the header with the current time in
	 * yyyy-MM-dd HH:mm:ss format.
	 */
	void stopLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		String curTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
		listView.setRefreshTime(curTime);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// An unfinished request is cancelled when the fragment is destroyed.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
	}
}
