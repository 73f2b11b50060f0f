/*
 * Shows one support entry's details taken from the launching Intent, then fetches its comments,
 * praise counts and collected state over HTTP and feeds them into an XListView through
 * CommentAdapter. onCreate writes the extras into the views, starts a spinner and sends the first
 * comment request; the response string goes to onCommentsLoaded, which uses the isLoadingMore and
 * isUpdating flags to choose whether to append to or replace the list. Clicks open confirmation
 * dialogs for collecting and calling, the evaluate dialog, or Baidu Map navigation built from the
 * coordinate extras. onDestroy cancels pending requests.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.dortanor.supeitong.domain.SupportCommentInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.XListView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 配套详细信息Activity
 */
public class MateDetailActivitry extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {
	private static final String TAG = "MateDetailActivitry";

	Context context;

	ImageView loadingIcon;

	private Gson gson;
	
	private TextView nameView;
	private TextView addressView;
	private TextView userNameView;
	private TextView remarksView;
	private ImageView avatarView;
	private TextView phoneView;
	/**
	 * Used once, in readIntentExtras, to load the avatar from the "userface" extra.
	 */
	private BitmapUtils imageLoader;
	private TextView praiseCountView;
	private TextView praiseRateView;
	private XListView listView;
	private HttpUtils httpClient;

	private String supportId;

	private String token;

	/**
	 * The four coordinates stay as the raw extra strings and are parsed with Double.parseDouble
	 * only when navigation is clicked; a missing extra is null there, and parseDouble(null) throws
	 * NullPointerException.
	 */
	private String endLatitude;

	private String endLongitude;

	private String startLatitude;

	private String startLongitude;
	private CommentAdapter commentAdapter;

	/**
	 * Both request handles are kept only so onDestroy can cancel them; each stays null until its
	 * first request is sent.
	 */
	private HttpHandler<String> collectRequest;

	private HttpHandler<String> commentsRequest;

	private int extraInt1;

	private int extraInt2;

	private String extraText1;

	private String extraText2;

	private CharSequence extraCharSequence;

	/**
	 * Shared with commentAdapter: load-more appends to this same list object and calls
	 * notifyDataSetChanged, while refresh and initial loads replace both the list and the adapter.
	 * It is null until the first successful response, so an append before then cannot work.
	 */
	List<SupportCommentInfo.CommentInfo> comments;
	
	ImageView collectIcon;
	
	LoadFast loadingDialog;
	/**
	 * Posts the refresh and load-more runnables after a delay, on the thread that created the
	 * activity.
	 */
	Handler handler = new Handler();
	Handler loadHandler = new MateDetailHandler(this);
	
	/**
	 * When both flags are false, onCommentsLoaded treats the response as the initial load. That
	 * branch is the only one that handles status "40001".
	 */
	boolean isUpdating = false;
	boolean isLoadingMore = false;
	
	protected static final int MODE_REFRESH = 0;
	protected static final int MODE_LOAD_MORE = 1;
	
	/**
	 * Stepped back by one in onCommentsLoaded when a load-more returns num "0", so the page that
	 * had nothing is not counted.
	 */
	int page = 1;
	
	LinearLayout noSignalLayout;
	LinearLayout contentLayout;
	
	TextView emptyView;
	String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mate_detail);

		context = MateDetailActivitry.this;
		imageLoader = new BitmapUtils(context);
		httpClient = new HttpUtils();
		// Allows one retry for each request sent through this client.
		httpClient.configRequestRetryCount(1);
		gson = new Gson();
		nameView = (TextView) findViewById(R.id.tv_mate_name);
		addressView = (TextView) findViewById(R.id.tv_address);
		userNameView = (TextView) findViewById(R.id.tv_user_name);
		remarksView = (TextView) findViewById(R.id.tv_remarks);
		avatarView = (ImageView) findViewById(R.id.iv);
		RelativeLayout rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		RelativeLayout rl_navigate = (RelativeLayout) findViewById(R.id.rl_navigate);
		LinearLayout ll_phone = (LinearLayout) findViewById(R.id.three);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		rl_comment.setOnClickListener(this);
		rl_navigate.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_back.setOnClickListener(this);

		phoneView = (TextView) findViewById(R.id.tv_phone);

		// Must run after the views it writes (name, address, user, remarks, avatar) and
		// imageLoader have been set above.
		readIntentExtras();
		// Null when no token is stored. It is read only by toggleCollect.
		token = SpUtils.getString(context, "token", null);

		loadingIcon = (ImageView) findViewById(R.id.iv_loading);
		emptyView = (TextView) findViewById(R.id.tv_info);
		loadingIcon.startAnimation(createRotateAnimation());

		listView = (XListView) findViewById(R.id.lv);
		listView.setXListViewListener(this);
		// Both arguments are null and neither flag is set, so the reply takes the initial-load
		// branch. onCommentsLoaded writes praiseCountView, praiseRateView and collectIcon, which
		// are assigned only below, so the reply must not be handled before onCreate returns.
		loadComments(null, null);

		praiseCountView = (TextView) findViewById(R.id.tv_praise_number);
		praiseRateView = (TextView) findViewById(R.id.tv_praise);

		collectIcon = (ImageView)findViewById(R.id.iv_collect);
		collectIcon.setOnClickListener(this);
		
		noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
		
		Button refreshBtn = (Button) findViewById(R.id.btn_refresh);
		refreshBtn.setOnClickListener(this);
		
		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
	}
	
	/**
	 * 创建旋转动画
	 */
	public RotateAnimation createRotateAnimation() {
		// Pivots at the view's own centre (0.5, 0.5 of its size), so the icon spins in place. A
		// fresh instance is built on each call, which lets btn_refresh restart the spin.
		RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000); // 持续时间
		rotate.setRepeatCount(Integer.MAX_VALUE); // 永不停止
		return rotate;
	}

	/**
	 * 读取传过来的intent携带的数据
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		supportId = intent.getStringExtra("support_id");
		String name = intent.getStringExtra("support_name");
		String address = intent.getStringExtra("support_address");
		String userName = intent.getStringExtra("user_name");
		phone = intent.getStringExtra("support_phone");
		String remarks = intent.getStringExtra("support_remarks");
		String userFace = intent.getStringExtra("userface");
		
		// The "from_xpoint" extra goes into endLongitude and "from_ypoint" into endLatitude.
		endLongitude = intent.getStringExtra("from_xpoint");
		endLatitude = intent.getStringExtra("from_ypoint");
		
		startLatitude = intent.getStringExtra("latitude");
		startLongitude = intent.getStringExtra("longitude");
		
		imageLoader.display(avatarView, userFace);
		
		MyLoger.i(TAG, supportId + "," + name + "," + address + "," + userName
				+ "," + phone + "," + remarks + ","+ userFace);

		nameView.setText(name);
		addressView.setText(address);
		userNameView.setText(userName);
		// Covers both a null and an empty remarks extra, showing "无".
		if (TextUtils.isEmpty(remarks)) {
			remarksView.setText("备注:无");
		} else {
			remarksView.setText("备注:" + remarks);
		}

	}

	@Override
	public void onClick(View v) {
		// Built for every click, but only the collect and phone cases set it up and show it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_refresh:
			// Swaps the no-signal view back to the content, restarts the spinner and resends the
			// initial null-page request.
			contentLayout.setVisibility(View.VISIBLE);
			noSignalLayout.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(createRotateAnimation());
			
			loadComments(null, null);
			
			break;
		case R.id.iv_collect:
			loadingDialog = new LoadFast(context);
			// 判断当前是否被收藏
			if( collectIcon.isSelected()){
				builder.setMessage("取消收藏该配套?");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleCollect(false);
					}
				});
			}else{
				builder.setMessage("确定收藏该配套么?");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toggleCollect(true);
					}
				});
			}
			// A null listener only dismisses the dialog.
			builder.setNegativeButton("取消", null);
			builder.show();
			break;

		case R.id.three:
			builder.setTitle("拨打电话");
			builder.setMessage("确定拨打电话么?");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials the number from the "support_phone" extra directly,
					// without opening the dialer first.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phone));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", null);
			builder.show();
			break;

		case R.id.rl_comment:
			// 弹出对话框,并且提交评论
			SystemUtils.showEvaluateDialog(context, ApiConfig.SUPPORT_COMMENT_URL, "support_id", supportId);
			break;

		case R.id.rl_navigate:
			//百度地图导航
			MyLoger.i(TAG, "点击了 ");
			NaviParaOption para = new NaviParaOption();
			
			// The start point is built from the "latitude" and "longitude" extras in that order.
			para.startPoint(new LatLng(Double.parseDouble(startLatitude), Double.parseDouble(startLongitude)));
			para.startName(null);
			para.endPoint(new LatLng(Double.parseDouble(endLongitude), Double.parseDouble(endLatitude)));
			para.endName(null);
			
			MyLoger.i(TAG, "出发地latitude:" + startLatitude + ",出发地longitude:" + startLongitude 
					+ ",目的地latitude:" + endLongitude + ",目的地longitud:" + endLatitude);
			
			startBaiduNavi(para);
			
			break;

		default:
			break;
		}
	}

	/**
	 * 开始百度导航
	 * @param para
	 */
	public void startBaiduNavi(NaviParaOption para) {
		//防止连续点击
		boolean fastDoubleClick = FastDoubleClick.isFastDoubleClick(5000);
		// When isFastDoubleClick(5000) returns true, the click does nothing at all.
		if( !fastDoubleClick){
			try {
				boolean openBaiduMapNavi = BaiduMapNavigation.openBaiduMapNavi(para, context);
				MyLoger.i(TAG, "openBaiduMapNavi:" + openBaiduMapNavi);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				MyLoger.i(TAG, "导航异常了");
		        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
		        builder.setTitle("提示");
		        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						BaiduMapNavigation.GetLatestBaiduMapApp(MateDetailActivitry.this);
					}
				});
					
		        builder.setNegativeButton("取消", null);
		        builder.create().show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The isCancelled checks skip handles that were already cancelled, and the null checks
		// cover requests that were never sent.
		if( commentsRequest != null && !commentsRequest.isCancelled()){
			commentsRequest.cancel();
		}
		
		if( collectRequest != null && !collectRequest.isCancelled() ){
			collectRequest.cancel();
		}
		
		// Releases the navigation state held by BaiduMapNavigation for this context.
		BaiduMapNavigation.finish(context);
	}
	
	/**
	 * 收藏该配套
	 */
	public void toggleCollect(boolean isCollect){
		
		// The boxed boolean in message.obj is the only thing that tells CollectResultCallback
		// which direction was asked for. The body parameters and URL are the same for collecting
		// and uncollecting.
		Message message = Message.obtain();
		message.obj = isCollect;
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("coll_id", supportId);
		params.addBodyParameter("type", "support");
		
		collectRequest = httpClient.send(HttpRequest.HttpMethod.POST, 
				ApiConfig.ADD_COLLECTION_URL, 
				params, 
				new CollectResultCallback(this, message));
	}
	
	/**
	 * 加载评论信息
	 */
	final void loadComments(String page, String pageNum){
		String userId = new UserSettings(context).getUserId();
		// A user id of "0" shows a toast and sends no request, so commentsRequest keeps its
		// earlier value.
		if( "0".equals(userId)){
			Toast.makeText(context, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
		}else{
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", userId);
			params.addBodyParameter("support_id", supportId);
			params.addBodyParameter("page", page);
			params.addBodyParameter("page_rows", pageNum);
			
			commentsRequest = httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.SUPPORT_INFO_URL, params, new RetryLoadCallback(this));
		}
	}
	
	/**
	 * 评论信息列表加载完毕
	 * @param responseString
	 */
	void onCommentsLoaded(String responseString){
		// Fills the counters and the collect icon on every reply, whatever the status and
		// whichever branch follows.
		SupportCommentInfo info = gson.fromJson(responseString, SupportCommentInfo.class);
		
		//设置评价总数，好评率等
		praiseCountView.setText("评价总数(" + info.all_num + ")");
		praiseRateView.setText("好评率:" + info.praise );
		
		if( "1".equals(info.is_coll)){
			collectIcon.setSelected(true);
		}else{
			collectIcon.setSelected(false);
		}
		MyLoger.i(TAG, info.toString());
		// In both the load-more and refresh branches, a non-200 status leaves the list untouched.
		// A num of "10", a full page, enables pull-to-load; any other count, for example "4",
		// disables it because a short page is taken as the end.
		if( isLoadingMore){
			if( "200".equals(info.status)){
				if( "0".equals(info.num)){ //没有更多数据了
					page--;
					Toast.makeText(context, "没有更多数据", Toast.LENGTH_SHORT).show();
				}else{
					if( "10" .equals(info.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					// Adds to the existing comments list, which the adapter already holds, so
					// notifyDataSetChanged is enough to show the new rows.
					for( SupportCommentInfo.CommentInfo commentInfo : info.data){
						comments.add(commentInfo);
					}
					commentAdapter.notifyDataSetChanged();
					
				}
			}
		}else if( isUpdating){
			if( "200".equals(info.status)){
				if( "0".equals(info.num)){ //没有刷新到数据
					// An empty result still installs info.data as the list and shows emptyView,
					// and it turns off load-more.
					listView.setPullLoadEnable(false);
					emptyView.setVisibility(View.VISIBLE);
					
					comments = info.data;
					commentAdapter = new CommentAdapter(comments);
					listView.setAdapter(commentAdapter);
				}else{
					emptyView.setVisibility(View.GONE);
					int i = Integer.parseInt(info.num);
					Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
					
					if( "10" .equals(info.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					listView.setVisibility(View.VISIBLE);
					comments = info.data;
					commentAdapter = new CommentAdapter(comments);
					listView.setAdapter(commentAdapter);
				}
			}
		}else {
			
			if("200".equals(info.status)){
				if( "0".equals(info.num)){ //没有数据
					listView.setPullLoadEnable(false);
					emptyView.setVisibility(View.VISIBLE);

					comments = info.data;
					commentAdapter = new CommentAdapter(comments);
					listView.setAdapter(commentAdapter);
				}else{
					emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					
					int i = Integer.parseInt(info.num);
					if( "10" .equals(info.num)){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					
					comments = info.data;
					commentAdapter = new CommentAdapter(comments);
					listView.setAdapter(commentAdapter);
				}
			}else if( "40001".equals(info.status)){
				String phone = SpUtils.getString(context, "user_phone", null);
				String pwd = SpUtils.getString(context, "user_pwd", null);
				NewLoginUtils.login(context);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Runs ResetPageRunnable, built with this activity, 500 ms later; onLoadMore does the same
		// for NextPageRunnable.
		handler.postDelayed(new ResetPageRunnable(this), 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new NextPageRunnable(this), 500);
	}
	
	/**
	 * Stops both the header refresh and the footer load indicators, then stamps the current local
	 * time as "yyyy-MM-dd HH:mm:ss".
	 */
	final void onLoadComplete(){
		listView.stopRefresh();
		listView.stopLoadMore();
		long currentTimeMillis = System.currentTimeMillis();
		Date date = new Date(currentTimeMillis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formatDate = formatter.format(date);
		listView.setRefreshTime(formatDate);
	}
	
	
	/**
	 * Holds a reference to the list it is given, not a copy; getItemId returns the position.
	 */
	public class CommentAdapter extends BaseAdapter{
		List<SupportCommentInfo.CommentInfo> comments = null;
		
		public CommentAdapter(List<SupportCommentInfo.CommentInfo> comments) {
			super();
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// when a row is inflated.
			if( convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.activity_mate_detail_praise_item, null);
				holder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
				holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}
			
			holder.userNameView.setText(comments.get(position).user_name);
			holder.timeView.setText(comments.get(position).create_time);
			holder.contentView.setText(comments.get(position).content);
			
			String type = comments.get(position).type;
			// Type "1" shows 好评 in red and "2" shows 中评; any other value, including null, shows
			// 差评. Both of these use normal_color.
			if( "1".equals(type)){
				holder.typeView.setText("好评");
				holder.typeView.setTextColor(MateDetailActivitry.this.getResources().getColorStateList(R.color.red));
			}else if ("2".equals(type)){
				holder.typeView.setText("中评");
				holder.typeView.setTextColor(MateDetailActivitry.this.getResources().getColorStateList(R.color.normal_color));
			}else{
				holder.typeView.setText("差评");
				holder.typeView.setTextColor(MateDetailActivitry.this.getResources().getColorStateList(R.color.normal_color));
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Caches the four TextViews of one comment row, stored as the row view's tag.
	 */
	public static final class ViewHolder{
		private TextView userNameView;
		private TextView timeView;
		private TextView contentView;
		private TextView typeView;
	}

}
