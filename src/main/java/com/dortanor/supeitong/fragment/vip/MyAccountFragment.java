/*
 * Shows the signed-in user's account page: fillUserInfo first puts the locally saved name, money,
 * phone, subi and photo on screen, then loadAccountInfo posts the saved token to the account
 * endpoint. refreshAccountInfo reads the accountInfo field into the same views and writes subi,
 * money and end time back to UserSettings, so accountInfo must be set before it runs. The request
 * is sent from initViews and again on every resume, and onDestroy cancels the latest one. Clicks
 * either swap in another fragment through replaceFragment or start an activity.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.MyAdsActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.AccountInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.NormalItemView;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener {
	
	protected static final int STATE_DEFAULT = 0;
	protected static final int STATE_ALTERNATE = 1;
	private static final String TAG = "MyAccountFragment";
	/**
	 * Set on the first back press and never cleared here, so only the first back press is
	 * intercepted.
	 */
	private boolean vipCenterShown;
	private TextView nameText, subiText, moneyText, phoneText;
	private TextView exchangeSubiText, vipText;
	private CircularImage userPhoto; //用户头像
	com.google.gson.Gson gson;
	/**
	 * Null until assigned outside the shown code; refreshAccountInfo dereferences it without a
	 * check.
	 */
	AccountInfo accountInfo;
	long startTime;
	long endTime;
	private HttpUtils httpClient;
	/**
	 * Holds only the most recent request, since each loadAccountInfo call overwrites it; onDestroy
	 * can cancel only that one.
	 */
	private HttpHandler<String> httpCall;
	private NormalItemView accountItem, adsItem, vipItem, tradingRecordItem; //我的各种信息 
	private LinearLayout chargeLayout, drawMoneyLayout; //充值提现
	private UserSettings userInfoStore;
	
	@Override
	public View createContentView(LayoutInflater infalter) {
		return infalter.inflate(R.layout.fragment_my_account, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		gson = new com.google.gson.Gson();
		httpClient = new HttpUtils();
		userInfoStore = new UserSettings(hostActivity);
				
		//个人信息
		nameText = (TextView) rootView.findViewById(R.id.tv_name);
		subiText = (TextView) rootView.findViewById(R.id.tv_subi);
		moneyText = (TextView) rootView.findViewById(R.id.tv_money);
		phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
		userPhoto = (CircularImage) rootView.findViewById(R.id.user_photo);
		LinearLayout llBack  = (LinearLayout) rootView.findViewById(R.id.ll_back);
		chargeLayout = (LinearLayout) rootView.findViewById(R.id.ll_charge);
		drawMoneyLayout = (LinearLayout) rootView.findViewById(R.id.ll_draw_money);
		exchangeSubiText = (TextView) rootView.findViewById(R.id.tv_ch_subi);
		vipText = (TextView) rootView.findViewById(R.id.tv_vip);
		accountItem = (NormalItemView) rootView.findViewById(R.id.my_account);
		adsItem = (NormalItemView) rootView.findViewById(R.id.my_ads);
		vipItem = (NormalItemView) rootView.findViewById(R.id.my_vip);
		tradingRecordItem = (NormalItemView) rootView.findViewById(R.id.my_trading_record);
		
		llBack.setOnClickListener(this);
		exchangeSubiText.setOnClickListener(this);
		chargeLayout.setOnClickListener(this);
		drawMoneyLayout.setOnClickListener(this);
		vipText.setOnClickListener(this);
		accountItem.setOnClickListener(this);
		vipItem.setOnClickListener(this);
		adsItem.setOnClickListener(this);
		tradingRecordItem.setOnClickListener(this);
		
		// The ads entry is made visible only for user type 300; for other types it keeps the
		// visibility set in the layout.
		if(300 == userInfoStore.getUserType())
			adsItem.setVisibility(View.VISIBLE); 
		
		// Saved values are shown first so the page is filled while the network request is still
		// pending.
		fillUserInfo();
		loadAccountInfo();
	}
	
	/**
	 * 显示本地保存的用户信息
	 */
	private void fillUserInfo() {
		BitmapUtils imageLoader = new BitmapUtils(hostActivity);  
		nameText.setText(userInfoStore.getUserName());
		moneyText.setText(userInfoStore.getUserMoney());
		phoneText.setText(userInfoStore.getUserPhone());
		subiText.setText(userInfoStore.getSubi());
		imageLoader.display(userPhoto, userInfoStore.getMyPhotoPath());     //封装后的ImageLoader!!
	}
	
	private void loadAccountInfo() {
		// If no token was saved this is null and is still added as the body parameter.
		String token = SpUtils.getString(hostActivity, "token", null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		String ACCOUNT_URL = ApiConfig.USER_MONEY_URL;
		httpCall = httpClient.send(HttpRequest.HttpMethod.POST, ACCOUNT_URL, params, new AccountInfoRequestCallback(this));
	}
	
	Handler handler = new MyAccountHandler(this);
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-requests the account data each time the fragment resumes, so balances changed on
		// pushed screens are refreshed on return.
		loadAccountInfo();
		//返回的时候刷新一下页面
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				replaceFragment(new VIPCenterFragment(), null);
				break;
			case R.id.ll_charge:
				// Declared inside the switch, so the later my_vip and my_ads cases reuse this
				// variable.
				Intent  intent;
				intent = new Intent(hostActivity, WXPayEntryActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_draw_money:
				/*点击提现的时候，要判断是否有银行卡和支付宝账号！*/
				if(TextUtils.isEmpty(userInfoStore.getAlipay()) && TextUtils.isEmpty(userInfoStore.getBankcard())){
					Toast.makeText(hostActivity, "请先完善资料!", Toast.LENGTH_SHORT).show();
					replaceFragment(new AccountInfoFragment(), null);
				}
				else{
					replaceFragment(new DrawMoneyFragment(), null);
				}
				
				break;
			case R.id.tv_ch_subi:
				replaceFragment(new ExchangeSubiFragment(), null);
			    break;
			case R.id.my_account:
				replaceFragment(new AccountInfoFragment(), null);
				break;
			case R.id.my_vip:
				intent = new Intent(hostActivity, ChangeVIPActivity.class);
				startActivity(intent);
				break;
			case R.id.my_trading_record:
				replaceFragment(new ExpenseRecoderFragment(), null);
				break;
			case R.id.my_ads:
				intent = new Intent(hostActivity, MyAdsActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	//刷新账户信息
	protected void refreshAccountInfo() {
		BitmapUtils imageLoader = new BitmapUtils(hostActivity);  
		// Each value is shown and the subi, money and end time are also saved, so fillUserInfo
		// shows them on the next open even before the request returns.
		String subi = accountInfo.data.subi;
		String phone = accountInfo.data.user_phone;
		String money = accountInfo.data.user_money;
		// The end_time field is stored through setEndTime despite the local name.
		String sid = accountInfo.data.end_time;
		imageLoader.display(userPhoto, accountInfo.data.user_photo);
		nameText.setText(accountInfo.data.user_true_name);
		phoneText.setText(phone);
		subiText.setText(subi);
		moneyText.setText(money);
		userInfoStore.setSubi(subi);
		userInfoStore.setUserMoney(money);
		userInfoStore.setEndTime(sid);
	}
	
	@Override
	public boolean handleBackPress() {
		// The first back press swaps in the VIP center and returns true to consume the event;
		// later presses return false so the host handles them.
		if (vipCenterShown) {
			return false;
		} 	
			replaceFragment(new VIPCenterFragment(), null);
			vipCenterShown = true;
			return true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only a request that exists and is not already cancelled, so a destroy before any
		// load or after a cancel does nothing.
		if (httpCall != null && !httpCall.isCancelled()) {
			httpCall.cancel();
		}
	}
}
