/*
 * Shows the comments on one tender or bid in a pull-to-refresh list. onCreate reads the isInvite
 * and id extras, builds the views and sends the first request. requestComments POSTs to the
 * comment list URL with a key of tender_id or bid_id, and keeps the handle in currentCall so that
 * onDestroy can cancel it. handleResponse parses the JSON into BidderCommentInfo. Depending on the
 * isLoadingMore and isRefreshing flags, it either appends to the comments list that CommentAdapter
 * renders or replaces that list.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.domain.BidderCommentInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.dortanor.supeitong.view.XListView.IXListViewListener;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BidderCommentActivity extends Activity implements OnClickListener,IXListViewListener{
	
	protected static final String TAG = "BidderCommentActivity";
	XListView listView;
	TextView infoText;
	ImageView loadingImage;
	LinearLayout noSignalLayout;
	private Button refreshButton;
	private Gson gson;
	Handler handler = new Handler();
	/**
	 * Every assignment here is immediately wrapped in a new CommentAdapter, so the adapter's items
	 * and this field are the same list object; load-more appends to it in place.
	 */
	List<BidderCommentInfo.CommentInfo> comments;
	/**
	 * Read once from the intent, defaulting to false. True makes every request use the tender_id
	 * key, and false makes it use the bid_id key.
	 */
	boolean isInvite;
	String id;
	/**
	 * handleResponse checks isLoadingMore before isRefreshing, so if both flags are true the
	 * response is treated as a load-more. The refresh button resets both flags to false.
	 */
	boolean isRefreshing = false;
	boolean isLoadingMore = false;	
	/**
	 * Set to 1 by the refresh button and decremented when a load-more returns zero rows.
	 */
	int page = 1;
	private CommentAdapter adapter;
	private HttpUtils httpHelper;
	/**
	 * Only the most recent request is kept, because each requestComments call overwrites it;
	 * onDestroy can cancel only that one.
	 */
	private HttpHandler<String> currentCall;
	private Context context;
	private TextView praiseNumberText;
	private TextView praiseText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//消除action bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bidder_comment);
		//初始化网络访问助手
		httpHelper  = new HttpUtils();
		gson  = new Gson();
		//保存全局context为当前activity对象
		context = this;
		//获取前一个页面传过来的intent，获取其中意向点
		Intent intent = getIntent();
		//初始化该标志位数据
		isInvite = intent.getBooleanExtra("isInvite", false);
		// May be null if the extra is absent; it is sent as the parameter value unchanged.
		id = intent.getStringExtra("id");
		//初始化控件
		initViews();
		//根据标志位是否为竞标发起不同的网络请求
		if(isInvite){
			//发起邀请查看评论请求
			requestComments("tender_id", id, null, null);
		}else{
			//发起竞标查看评论请求
			requestComments("bid_id", id, null, null);
		}
		
	}
	
	/**
	 * 初始化控件，将控件的监听器添加进来
	 */
	private void initViews() {
		infoText = (TextView) findViewById(R.id.tv_info);
		loadingImage = (ImageView) findViewById(R.id.iv_loading);
		//设置加载出现旋转图标
		loadingImage.startAnimation(createRotateAnimation());
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		listView = (XListView)findViewById(R.id.lv);
		praiseNumberText = (TextView) findViewById(R.id.tv_praise_number);
		praiseText = (TextView) findViewById(R.id.tv_praise);
		//为列表控件设置监听器，使其支持上拉下拉事件
		listView.setXListViewListener(this);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		//刷新按钮的触发事件
		refreshButton.setOnClickListener(this);
		//返回按钮的触发事件
		backLayout.setOnClickListener(this);
	}
	
	/**创建旋转动画 .
	 */
	public RotateAnimation createRotateAnimation(){
	  // Pivots at the view's centre (0.5 of its own width and height) and makes one full turn
	  // every 1000 ms. A repeat count of Integer.MAX_VALUE makes it effectively endless.
	  RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	  rotateAnimation.setDuration(1000);//设置动画持续时间 
	  rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
	  return rotateAnimation; 
	}
	
	/**
	 * 发起评论内容请求
	 * @param key 发起网络请求时标志参数的键
	 * @param value 发起网络请求时标志参数的值
	 * @param page 网络请求页码
	 * @param page_rows 网络请求每页条数
	 */
	final void requestComments(String key,String value,String page,String page_rows){
		// 创建请求参数
		RequestParams params = new RequestParams();
		//设置id
		params.addBodyParameter(key,value);
		//设置页数
		params.addBodyParameter("page",page);
		//设置每页条数
		params.addBodyParameter("page_rows",page_rows);
		// Every shown caller passes null for page and page_rows, so the log prints "null" for
		// both. The response handler is created with this activity.
		MyLoger.i(TAG, 
				"type:"+key+",id:"+value
				+",page"+page+",page_rows:"+page_rows);
		//发起网络请求
		currentCall = httpHelper.send(
			HttpRequest.HttpMethod.POST, 
				ApiConfig.TENDER_COMMENT_LIST_URL, 
				params, 
				new BidderCommentResponseCallback(this));
	}
	
	/**
	 * 每次网络请求得到数据后都会调用的方法，当首次加载，更新时，上拉加载更多时，都会
	 * 区分处理，将得到的json数据解析为评论数据集合
	 */
	final void handleResponse(String resultString) {
		// The total count and praise rate are written before the status is checked, so they update
		// for every response that parses.
		BidderCommentInfo info = gson.fromJson(resultString, BidderCommentInfo.class);
		praiseNumberText.setText("评价总数("+info.all_num+")");
		praiseText.setText("好评率:"+info.praise);
		MyLoger.i(TAG, info.toString());
		//如果当前是上拉加载更多操作
		if(isLoadingMore){
			// Load-more branch. A page_num of "0" decrements page, shows a toast and leaves the
			// list unchanged. A page_num of "10" appends the rows and keeps pull-to-load enabled.
			// Any other count, e.g. "7", appends the rows and disables it.
			String status = info.status;
			//得到的数据正常返回
			if("200".equals(status)){
				if("0".equals(info.page_num)){//如果返回的数据条数为0
					//将page减一
					page --;
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					if(!"10".equals(info.page_num)){
						//隐藏上拉加载图标
						listView.setPullLoadEnable(false);
					}else{
						//显示上拉加载图标
						listView.setPullLoadEnable(true);
					}
					
					// Because adapter.items is this same list, notifyDataSetChanged on the next
					// step is enough to redraw with the new rows.
					for (BidderCommentInfo.CommentInfo  c : info.data) {
						comments.add(c);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}else if(isRefreshing){
			// Refresh branch. Unlike load-more, it replaces the list and the adapter. The
			// "updated" toast appears only when rows came back, and zero rows shows infoText
			// instead.
			String status = info.status;
			//得到的数据状态码正常返回
			if("200".equals(status)){
				if("0".equals(info.page_num)){//如果返回的数据条数为0
					//隐藏上拉加载图标
					listView.setPullLoadEnable(false);
					//显示暂无数据
					infoText.setVisibility(View.VISIBLE);
					comments = info.data;
					//给列表控件设置适配器
					adapter = new CommentAdapter(comments);
					listView.setAdapter(adapter);
				}else{
					infoText.setVisibility(View.GONE);
					Integer.parseInt(info.page_num);
					Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
					if(!"10".equals(info.page_num)){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					// Made visible again because the refresh button hides the list.
					listView.setVisibility(View.VISIBLE);
					comments = info.data;
					//给列表控件设置适配器
					adapter = new CommentAdapter(comments);
					listView.setAdapter(adapter);
				}
			}
				
		}else{
			// First-load branch. It works like refresh but shows no toast, and it is the only
			// branch that handles status 40001.
			String status = info.status;
			//得到的数据状态码正常返回
			if("200".equals(status)){
				//获取返回的数据条数
				String page_num = info.page_num;
				if("0".equals(page_num)){
					listView.setPullLoadEnable(false);
					infoText.setVisibility(View.VISIBLE);
					comments = info.data;
					//给列表控件设置适配器
					adapter = new CommentAdapter(comments);
					listView.setAdapter(adapter);
				}else{
					infoText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					Integer.parseInt(info.page_num);
					if(!"10".equals(info.page_num)){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					
					comments = info.data;
					//给列表控件设置适配器
					adapter = new CommentAdapter(comments);
					listView.setAdapter(adapter);
				}
			}else if("40001".equals(status)){
				// On status 40001, the stored phone and password entries are read and
				// NewLoginUtils.login is called with this activity. Any other non-200 status
				// changes only the header texts.
				SpUtils.getString(context, 
		        		"user_phone",null);
		        SpUtils.getString(context, 
		        		"user_pwd",null);
				NewLoginUtils.login(context);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		//如果网络请求未完成，则取消之
		if(!(currentCall==null) && !currentCall.isCancelled()){
			currentCall.cancel();
		}
	}

	/**
	 * 列表控件刷新时的触发事件
	 */
	@Override
	public void onRefresh() {
		// 0x1f4 is 500 ms. handler was created with the activity on the UI thread, so the
		// refresher task runs there.
		handler.postDelayed(new BidderCommentRefresher(BidderCommentActivity.this), 0x1f4);
	}

	/**
	 * 列表控件上拉加载更多时的触发事件
	 */
	@Override
	public void onLoadMore() {
		// Same 500 ms delay as refresh, posted through the same UI-thread handler.
		handler.postDelayed(new BidderCommentLoadMore(BidderCommentActivity.this), 0x1f4);
	}
	
	/**
	 * 每次刷新过后都会更新得到当前时间
	 */
	final void updateRefreshTime(){
		// Stops both the header and footer animations whichever gesture started them, then stamps
		// the header with the local time in yyyy-MM-dd HH:mm:ss form.
		listView.stopRefresh();
		listView.stopLoadMore();
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sf = new SimpleDateFormat(format);
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		String time = sf.format(date);
		listView.setRefreshTime(time);
	}
	
	//列表控件的评论适配器
	public class CommentAdapter extends BaseAdapter{
		
		/**
		 * Holds the caller's list rather than a copy, which is what lets appended comments show
		 * up.
		 */
		List<BidderCommentInfo.CommentInfo> items = null;
		public CommentAdapter(List<BidderCommentInfo.CommentInfo> items) {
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
			// Ids are simply positions, so they are not stable across list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so the child lookups are
			// done only when a row is first inflated.
			if(convertView!=null){
				holder = (ViewHolder)convertView.getTag();
			}else{
				holder = new ViewHolder();
				//将评论项这个layout装换为view对象
				convertView = View.inflate(context, R.layout.activity_mate_detail_praise_item, null);
				//利用控件的findviewById方法(此时这个findviewById方法是属于评论项这个View的)
				//再从这个view对象里面获取子控件对象
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_username);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
				holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
				//将该view对象的setTag方法设置为holder对象
				convertView.setTag(holder);
			}
			//将与获取控件相关的代码放入holder对象中，
			//这样只用在有需要的时候生产holder对象
			holder.nameText.setText(items.get(position).user_true_name);
			holder.timeText.setText(items.get(position).create_time);
			holder.contentText.setText(items.get(position).content);
			// "1" shows as 好评 in red, "2" as 中评, and any other value, including null, as 差评. Text
			// and colour are set on every call so that a recycled row does not keep the previous
			// item's red.
			String type = items.get(position).comment_type;
			if("1".equals(type)){
				holder.typeText.setText("好评");
				holder.typeText.setTextColor(getResources().getColorStateList(R.color.red));
				
			}else if("2".equals(type)){
				holder.typeText.setText("中评");
				holder.typeText.setTextColor(getResources().getColorStateList(R.color.normal_color));
			}else{
				holder.typeText.setText("差评");
				holder.typeText.setTextColor(getResources().getColorStateList(R.color.normal_color));
			}
			return convertView;
		}
		
	}
	
	/**
	 * 评论项子控件的持有者，随列表项的view一起复用
	 */
	public static final class ViewHolder{
		/**
		 * These fields are private, but the adapter can still reach them because both are nested
		 * in the same top-level class.
		 */
		private TextView nameText;
		private TextView timeText;
		private TextView contentText;
		private TextView typeText;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Resets the paging state and both flags so the next response takes the first-load
			// branch. It also hides the list, the no-signal layout and the info text, and restarts
			// the spinner.
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			noSignalLayout .setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			infoText.setVisibility(View.GONE);
			loadingImage.setVisibility(View.VISIBLE);
			loadingImage.startAnimation(createRotateAnimation());
			if(isInvite){
				//发起邀请查看评论请求
				requestComments("tender_id", id, null, null);
			}else{
				//发起竞标查看评论请求
				requestComments("bid_id", id, null, null);
			}
			break;
		}
	}
}
