/*
 * Runs the member centre screen. On creation it registers a notice receiver and reads the stored
 * user flag; flags 1 and 4 start another activity and finish the host. For other flags it binds
 * the views, shows cached UserSettings values through refreshUserInfo, then POSTs the token for
 * fresh data; bindVipData copies that data into the views and back into UserSettings. onDestroy
 * cancels any pending request and unregisters the receiver.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.MessageCenterActivity;
import com.dortanor.supeitong.OrgDataActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.SupeitongApplication;
import com.dortanor.supeitong.UserRegActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.VIPCenterInfo;
import com.dortanor.supeitong.fragment.vip.MyAccountFragment;
import com.dortanor.supeitong.fragment.vip.MyBidFragment;
import com.dortanor.supeitong.fragment.vip.MyCarsFragment;
import com.dortanor.supeitong.fragment.vip.MyCollectionFragment;
import com.dortanor.supeitong.fragment.vip.MyFansFragment;
import com.dortanor.supeitong.fragment.vip.MyFocusLineActivity;
import com.dortanor.supeitong.fragment.vip.MyGoodsFragment;
import com.dortanor.supeitong.fragment.vip.MyLinesFragment;
import com.dortanor.supeitong.fragment.vip.MySupportFragment;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.NormalItemView;
import com.google.gson.Gson;

public class VIPCenterFragment extends BaseFragment implements View.OnClickListener {

	Gson gson;
	/**
	 * bindVipData dereferences vipCenterInfo.data, so this must be set before that call.
	 */
	VIPCenterInfo vipCenterInfo;

	private ImageView memberIcon;
	private TextView nameText;
	private TextView typeText;
	private TextView rtimeText;//加入时间
	private TextView timeText;//到期时间
	private TextView subiText;
	private TextView moneyText;
	private CircularImage userPhoto;

	private NormalItemView carsItem;
	private NormalItemView goodsItem;
	private NormalItemView linesItem;
	private NormalItemView supportsItem;
	private NormalItemView accountItem;
	private NormalItemView tenderItem;
	private NormalItemView fansItem;
	private NormalItemView collectionItem;
	private NormalItemView followItem;
	
	private static final String LOG_TAG = "VIPCenterFragment";
	
	protected static final int FLAG_OFF = 0;
	protected static final int FLAG_ON = 1;

	private HttpUtils httpClient;

	private SupeitongApplication app;
	private ImageView messageIcon;
	private boolean exitRequested;
	/**
	 * Double-press exit state for handleBackPress; since the time starts at 0, the first press is
	 * always treated as a first press.
	 */
	private long lastBackPressTime2 = 0;

	public static final String noticeReceivedAction = "com.dortanor.supeitong.NOTICE_RECEIVED_ACTION";

	private MessageReceiver messageReceiver;
	
	private UserSettings userInfo;
	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_vip,null);
		return view;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		// 注册信息广播
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(noticeReceivedAction);
		// Registered before the flag check, so it is registered on every path and onDestroy can
		// always unregister it.
		hostActivity.registerReceiver(messageReceiver, intentFilter);
		
		userInfo = new UserSettings(hostActivity);
		app = (SupeitongApplication) hostActivity.getApplicationContext();
		
		// Read once; flags 1 and 4 leave without binding views or creating httpClient, so those
		// fields stay null on those paths.
		int userFlag = userInfo.getUserFlag();
		if(userFlag == 1){//未完善资料
			Toast.makeText(hostActivity, "请您先完善资料!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(),OrgDataActivity.class));
			getActivity().finish();
		}else if(userFlag == 4){//审核不通过
			

			Toast.makeText(hostActivity, "审核未通过,请重新认证", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getActivity(),UserRegActivity.class);
			intent.putExtra("flag", true);
			startActivity(intent);
			getActivity().finish();
		}else{//已认证,审核中,VIP
			
			httpClient = new HttpUtils();
			gson = new Gson();

			userPhoto = (CircularImage) rootView.findViewById(R.id.user_photo);
			memberIcon = (ImageView) rootView.findViewById(R.id.iv_member);
			nameText = (TextView) rootView.findViewById(R.id.tv_name);
			typeText = (TextView) rootView.findViewById(R.id.tv_type);
			rtimeText = (TextView) rootView.findViewById(R.id.tv_rtime);
			timeText = (TextView) rootView.findViewById(R.id.tv_time);
			subiText = (TextView) rootView.findViewById(R.id.tv_subi);
			moneyText = (TextView) rootView.findViewById(R.id.tv_money);


			carsItem = (NormalItemView) rootView.findViewById(R.id.my_cars);
			goodsItem = (NormalItemView) rootView.findViewById(R.id.my_goods);
			linesItem = (NormalItemView) rootView.findViewById(R.id.my_lines);
			supportsItem = (NormalItemView) rootView.findViewById(R.id.my_supports);
			accountItem = (NormalItemView) rootView.findViewById(R.id.my_account);
			tenderItem = (NormalItemView) rootView.findViewById(R.id.my_tender);
			fansItem = (NormalItemView) rootView.findViewById(R.id.my_fans);
			collectionItem = (NormalItemView) rootView.findViewById(R.id.my_collection);
			followItem = (NormalItemView) rootView.findViewById(R.id.my_follow);


			// Each item routes to onClick, which reads the flag again at click time, so a flag
			// updated by bindVipData applies without rebuilding the view.
			carsItem.setOnClickListener(this);
			goodsItem.setOnClickListener(this);
			linesItem.setOnClickListener(this);
			supportsItem.setOnClickListener(this);
			accountItem.setOnClickListener(this);
			tenderItem.setOnClickListener(this);
			fansItem.setOnClickListener(this);
			collectionItem.setOnClickListener(this);
			followItem.setOnClickListener(this);
			
			messageIcon = (ImageView) rootView.findViewById(R.id.iv_message);
			messageIcon.setOnClickListener(this);
			// hasNewMessage is null-checked; a null result shows the plain bell, the same as
			// false.
			if (app.hasNewMessage() != null && app.hasNewMessage()) {
				messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_inform_belldot));
			} else {
				messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_inform_bell));
			}

			refreshUserInfo();
		}

	}


	@Override
	public void onClick(View v) {
		// Flags 3 and 5 unlock cars, goods, lines, supports and account; other flags get a
		// pending-review toast. Tender, fans, collection and follow open for any flag.
		switch (v.getId()) {
		case R.id.my_cars:
			if(userInfo.getUserFlag() == 3 || userInfo.getUserFlag() == 5){
				// Fast publish is switched off before opening cars, goods and supports, but not
				// lines or account.
				userInfo.setFastPublish(false);
				replaceFragment(new MyCarsFragment(),null);
			}else {
				Toast.makeText(hostActivity, "认证正在审核,请耐心等待", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_goods:
				if(userInfo.getUserFlag() == 3 || userInfo.getUserFlag() == 5){
					userInfo.setFastPublish(false);
					replaceFragment(new MyGoodsFragment(),null);
				}else{
					Toast.makeText(hostActivity, "认证正在审核,请耐心等待", Toast.LENGTH_SHORT).show();
				}
				break;
		case R.id.my_lines:
			if(userInfo.getUserFlag() == 3 || userInfo.getUserFlag() == 5){
				replaceFragment(new MyLinesFragment(),null);
			}else {
				Toast.makeText(hostActivity, "认证正在审核,请耐心等待", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_supports:
			if(userInfo.getUserFlag() == 3 || userInfo.getUserFlag() == 5){
				userInfo.setFastPublish(false);
				replaceFragment(new MySupportFragment(),null);
			}else {
				Toast.makeText(hostActivity, "认证正在审核中,请耐心等待", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_tender:
			replaceFragment(new MyBidFragment(),null);
			break;
		case R.id.my_account:
			if(userInfo.getUserFlag() == 3 || userInfo.getUserFlag() == 5){
				replaceFragment(new MyAccountFragment(),null);
			}else {
				Toast.makeText(hostActivity, "认证正在审核中,请耐心等待", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.my_fans:
			replaceFragment(new MyFansFragment(),null);
			break;
		case R.id.my_collection:
			replaceFragment(new MyCollectionFragment(),null);
			break;
		case R.id.my_follow:
			startActivity(new Intent(hostActivity,MyFocusLineActivity.class));
			break;
		case R.id.iv_message:
			// The flag is cleared before the bell is redrawn from it, then the message centre
			// opens.
			app.setHasNewMessage(false);
			if (app.hasNewMessage() != null && app.hasNewMessage()) {
				messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_inform_belldot));
			} else {
				messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_inform_bell));
			}
			startActivity(new Intent(hostActivity,MessageCenterActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Controls only the five role-dependent items; fans, collection, account and follow keep their
	 * layout visibility.
	 */
	private void setItemsVisible(boolean car,boolean goods,boolean lines,boolean supports,boolean bid){

		carsItem.setVisibility(car?View.VISIBLE:View.GONE);
		goodsItem.setVisibility(goods?View.VISIBLE:View.GONE);
		linesItem.setVisibility(lines?View.VISIBLE:View.GONE);
		supportsItem.setVisibility(supports?View.VISIBLE:View.GONE);
		tenderItem.setVisibility(bid?View.VISIBLE:View.GONE);

	}

// 设置各项显示
private void refreshUserInfo(){
	//相应的功能显示
	switch (userInfo.getUserType()) {
		// Type 100 shows cars and goods, 200 goods only, 300 cars, goods and lines, 400 supports
		// only; tender is hidden for all four. For example, type 300 calls setItemsVisible(true,
		// true, true, false, false).
		case 100://车主
			setItemsVisible(true, true, false, false, false);
			break;
		case 200://货主
			setItemsVisible(false, true, false, false, false);
			break;
		case 300://物流公司
			setItemsVisible(true, true, true, false, false);
			break;
		case 400://配套服务商
			setItemsVisible(false, false, false, true, false);
			break;
		default:
			// An unknown type returns before any text is filled or requestUserInfo runs, so that
			// user gets no server refresh from this screen.
			Toast.makeText(hostActivity, "获取数据失败,请重试", Toast.LENGTH_SHORT).show();
			return;
	}
	
	//页面数据显示
	int userFlag = userInfo.getUserFlag();
	// Cached values; bindVipData later overwrites subi, money, end time and flag here, but not the
	// name, create time or photo path.
	String userName = userInfo.getUserName();
	String creatTime = userInfo.getCreatTime();
	String endTime = userInfo.getEndTime();
	String money = userInfo.getUserMoney();
	String subi = userInfo.getSubi();
	int type = userInfo.getUserType();
	String photoPath = userInfo.getMyPhotoPath();
	

	BitmapUtils loader = new BitmapUtils(hostActivity);
	loader.display(userPhoto, photoPath);
	
	setMemberLevel(userFlag, type);
	
   nameText.setText(userName);
   rtimeText.setText(creatTime);
   timeText.setText(endTime);
   subiText.setText(subi);
   moneyText.setText(money);
   
   // Issued last, so the cached values are already on screen while the request is pending.
   requestUserInfo();//刷新获取到的数据
	
	
}

	/**
	 * Handle of the latest user-info request, replaced on each send; onDestroy cancels it if it is
	 * still running.
	 */
	private HttpHandler<String> request;

	private void requestUserInfo() {
		String token = SpUtils.getString(hostActivity, "token", null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		String url = ApiConfig.USER_INFO_URL;
		request = httpClient.send(HttpRequest.HttpMethod.POST, url, params, new VipInfoCallback(this));

	}
	
	@Override
	public boolean handleBackPress() {
		// Returns true and consumes the press until exit is requested, then false. Example: a
		// press at 10000 ms is more than 2000 ms after 0, so it shows a toast and stores 10000; a
		// press at 11500 is only 1500 ms later, so the activity finishes.
		final int TIME_LIMIT = 2000;
		boolean handle = false;
		if (!exitRequested) {
			if (System.currentTimeMillis() - lastBackPressTime2 > TIME_LIMIT) {
				Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
				this.lastBackPressTime2 = System.currentTimeMillis();
			} else {
				getActivity().finish();
				exitRequested = true;
			}
			handle = true;
		}
		return handle;
	}

	//会员数据显示
	protected void bindVipData() {

		SupeitongApplication app = (SupeitongApplication) hostActivity.getApplicationContext();

		String user_name = vipCenterInfo.data.user_name;
		String creat_time = vipCenterInfo.data.create_time;
		String subi = vipCenterInfo.data.subi;
		String user_money = vipCenterInfo.data.user_money;
		String end_time = vipCenterInfo.data.end_time;
		String is_perfect = vipCenterInfo.data.is_perfect;
		String member_ship = vipCenterInfo.data.membership;
		// parseInt throws NumberFormatException if is_perfect or membership is null or not a plain
		// integer, which aborts the method before any view changes.
		int memberFlag = Integer.parseInt(is_perfect);
		int memberType = Integer.parseInt(member_ship);
		String pic_url = vipCenterInfo.data.user_photo;

		BitmapUtils loader = new BitmapUtils(hostActivity);
		loader.display(userPhoto, pic_url);

		nameText.setText(user_name);
		rtimeText.setText(creat_time);
		timeText.setText(end_time);
		subiText.setText(subi);
		moneyText.setText(user_money);

		setMemberLevel(memberFlag, memberType);
		
		// Written back so later refreshUserInfo calls and onClick flag checks use server values;
		// user type is not written back, so item visibility still follows the cached type.
		userInfo.setSubi(subi);
		userInfo.setUserMoney(user_money);
		userInfo.setEndTime(end_time);
		userInfo.setUserFlag(memberFlag);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// request is null when initViews redirected for flags 1 or 4, or when refreshUserInfo
		// stopped on an unknown type.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
		hostActivity.unregisterReceiver(messageReceiver);
	}

	// 设置会员状态和类型
	private void setMemberLevel(int memberFlag,int memberType){


		// Flags 1, 2 and 4 share the regular badge, 3 gets certified and 5 VIP; any other flag
		// leaves the previous badge in place.
		switch (memberFlag) {
		case 1://未完善资料
		case 2://审核中
		case 4://审核未通过
			memberIcon.setBackgroundResource(R.drawable.regular_members);
			break;
		case 3://认证会员
			memberIcon.setBackgroundResource(R.drawable.certified_members);
			break;
		case 5://VIP会员
			memberIcon.setBackgroundResource(R.drawable.vip_members);
			break;
		default:
			break;
		}

		// Types 0, 100, 200, 300 and 400 get labels; any other type leaves the label text
		// unchanged.
		switch (memberType) {
		case 0:
			typeText.setText("未知");
			break;
		case 100:
			typeText.setText("车主");
			break;
		case 200:
			typeText.setText("货主");
			break;
		case 300:
			typeText.setText("物流公司");
			break;
		case 400:
			typeText.setText("配套服务商");
			break;
		default:
			break;
		}
	}

	/**
	 * Static, so every instance shares one value: true between onResume and onPause of whichever
	 * instance changed it last.
	 */
	public static boolean isResumed; 

	/**
	 * 信息接收器
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread because it is registered without a handler. It only switches
			// the bell to the dotted icon; the bell click in onClick is what redraws it from the
			// cleared flag.
			if (noticeReceivedAction.equals(intent.getAction())) {
				messageIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_inform_belldot));
			}
		}
	}

	Handler handler = new VipCenterHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

}
