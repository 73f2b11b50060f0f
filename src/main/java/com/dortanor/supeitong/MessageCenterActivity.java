/*
 * Lists notices for the current user from a paged POST request in an XListView. onCreate reads the
 * user id, sets up the views and requests page "1" with 10 rows; the response string goes to
 * onMessagesLoaded, which parses it and uses isLoadingMore and isRefreshing to choose whether to
 * append to or replace the list behind MessageAdapter. Pull-to-refresh and load-more post
 * runnables after 1000 ms, and the refresh button restarts from page 1 after the no-signal view
 * appears. onDestroy cancels the pending request.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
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

import com.dortanor.supeitong.domain.MessageCenterInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.view.XListView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageCenterActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	ImageView loadingIcon;
	private Context context;
	private HttpUtils httpClient;
	/**
	 * Read once in onCreate and sent with every page request.
	 */
	private String userId;
	/**
	 * The same list object the adapter holds; load-more appends to it, while other responses
	 * replace it.
	 */
	private List<MessageCenterInfo.MessageInfo> messages;
	private Gson gson;
	private MessageAdapter adapter;
	private HttpHandler<String> request;
	
	private static final String TAG = "MessageCenterActivity";
	
	private TextView infoView;
	boolean isRefreshing = false;
	boolean isLoadingMore = false;
	Handler handler = new Handler();
	/**
	 * Stepped back by one when a load-more returns num "0", and reset to 1 by the refresh button.
	 */
	int page = 1;
	
	LinearLayout noSignalLayout;
	XListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_messagecenter);
		
		httpClient = new HttpUtils();
		gson = new Gson();

		context = MessageCenterActivity.this;
		userId = new UserSettings(context).getUserId();
		
		initViews();
		loadMessages("1", "10");
	}
	
	private void initViews() {
		loadingIcon = (ImageView) findViewById(R.id.iv_loading);
		loadingIcon.startAnimation(createRotateAnimation());
		
		listView = (XListView) findViewById(R.id.lv);
		listView.setXListViewListener(this);
		
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		
		Button refreshBtn = (Button) findViewById(R.id.btn_refresh);
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		
		infoView = (TextView) findViewById(R.id.tv_info);
		
		refreshBtn.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if( request != null && !request.isCancelled()){
			MyLoger.i(TAG, "取消网络请求");
			request.cancel();
		}
	}
	
	final void loadMessages(String page, String pageNum){
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("page", page);
		params.addBodyParameter("page_rows", pageNum);
		// Only the latest handle is kept, so onDestroy can cancel only the most recent request.
		request = httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.NOTICE_LIST_URL, params, new MessageLoadCallback(this));
	}
	
	final void onMessagesLoaded(String responseString){
		
		MessageCenterInfo result = null;
		try {
			result = gson.fromJson(responseString, MessageCenterInfo.class);
		} catch (JsonParseException e) {
			MyLoger.i(TAG, "response parse failed");
		}
		// Null covers both a JsonParseException and a body that Gson maps to null, such as an
		// empty string.
		if( result == null){
			// 解析失败时和请求失败一样显示无信号界面
			listView.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
			return;
		}
		MyLoger.i(TAG, result.toString());
		
		// Made visible before the status is checked, so a non-200 reply still shows the list as it
		// was.
		listView.setVisibility(View.VISIBLE);
		
		if( isLoadingMore){
			if( "200".equals(result.status)){
				if( "0".equals(result.num)){ //没有更多数据了
					page--;
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					// A num of "10" matches the 10-row page and enables pull-to-load; a shorter
					// page, for example "3", turns it off.
					if( "10" .equals(result.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					// Needs messages to have been set by an earlier initial or refresh response.
					for( MessageCenterInfo.MessageInfo message : result.data){
						messages.add(message);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}else if( isRefreshing){
			if( "200".equals(result.status)){
				
				// An empty refresh shows infoView and installs the empty list, so old rows
				// disappear.
				if( "0".equals(result.num)){ //没有刷新到数据
					infoView.setVisibility(View.VISIBLE);
					
					listView.setPullLoadEnable(false);
					messages = result.data;
					adapter = new MessageAdapter(messages);
					listView.setAdapter(adapter);
				}else{
					Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
					
					if( "10" .equals(result.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					infoView.setVisibility(View.GONE);
					// Pull-to-refresh is enabled only when a non-empty page arrives.
					listView.setPullRefreshEnable(true);
					messages = result.data;
					adapter = new MessageAdapter(messages);
					listView.setAdapter(adapter);
				}
			}
		}else{
			if("200".equals(result.status)){
				if( "0".equals(result.num)){
					infoView.setVisibility(View.VISIBLE);
					
					listView.setPullLoadEnable(false);
					messages = result.data;
					adapter = new MessageAdapter(messages);
					listView.setAdapter(adapter);
				}else{
					if( "10" .equals(result.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					infoView.setVisibility(View.GONE);
					listView.setPullRefreshEnable(true);
					messages = result.data;
					adapter = new MessageAdapter(messages);
					listView.setAdapter(adapter);
				}
			}
			
		}
		
	}
	
	public RotateAnimation createRotateAnimation(){
		RotateAnimation rotate= new RotateAnimation(0.0f,360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f);
		
		rotate.setDuration(1000);
		rotate.setRepeatCount(Integer.MAX_VALUE);
		
		return rotate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Resetting both flags makes the reply take the initial-load branch, starting again at
			// page 1.
			page = 1;
			isRefreshing = false;
			isLoadingMore = false;
			loadingIcon.startAnimation( createRotateAnimation() );
			
			loadMessages("1", "10");
			
			// The request is sent asynchronously, so hiding the no-signal view after send still
			// happens before the reply is handled.
			noSignalLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Hides the empty-state text at once, before the delayed ResetMessageRunnable runs.
		infoView.setVisibility(View.GONE);
		handler.postDelayed(new ResetMessageRunnable(this), 1000);
	}
	
	@Override
	public void onLoadMore() {
		handler.postDelayed(new NextMessagePageRunnable(this), 1000);
	}
	
	final void onLoadComplete(){
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatDate = formatter.format(date);
		listView.setRefreshTime(formatDate);
	}
	
	private class MessageAdapter extends BaseAdapter {
		
		private List<MessageCenterInfo.MessageInfo> messages;

		public MessageAdapter(List<MessageCenterInfo.MessageInfo> messages){
			this.messages = messages;
		}
		
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if( convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				// Reuses the comment row layout, putting each notice's title into its tv_type
				// view; tv_username is left as the layout defines it.
				convertView = View.inflate(context, R.layout.activity_mate_detail_praise_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_type);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			}
			MessageCenterInfo.MessageInfo messageInfo = messages.get(position);
			
			holder.titleView.setText(messageInfo.title);
			holder.timeView.setText(messageInfo.create_time);
			holder.contentView.setText(messageInfo.content);
			
			return convertView;
		}
	}
	
	/**
	 * Caches a notice row's three TextViews, stored as the row view's tag.
	 */
	static class ViewHolder{
		private TextView titleView;
		private TextView timeView;
		private TextView contentView;
	}

}
