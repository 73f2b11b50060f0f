/*
 * Shows a user's distribution summary: name, registration time, photo and a member badge taken
 * from local UserSettings, plus commission and balance figures from the server. initViews wires
 * the clicks, posts the stored token to the distribution URL with the response going to
 * AdvertiseCallback, and then binds the local profile data. refreshMoney copies info.data into the
 * two money views once info is set. Back navigation swaps in VIPCenterFragment, and onDestroy
 * cancels the request if it is still pending.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.AdvertiseInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.NormalItemView;
import com.google.gson.Gson;


public class AdvertiseFragment extends BaseFragment implements View.OnClickListener {
	protected static final int MODE_ZERO = 0;
	protected static final int MODE_ONE = 1;
	private CircularImage userPhoto;
	private ImageView memberIcon;
	private TextView nameView, regVipView, regTimeView, fansView, moneyView;
	private NormalItemView fansItem, statisticsItem, generalizeItem;
	/**
	 * Set once the first back press has swapped in VIPCenterFragment; nothing in this class clears
	 * it.
	 */
	private boolean navigated;
	private static final String TAG = "AdvertiseFragment";

	private HttpUtils httpClient;
	Gson gson;
	AdvertiseInfo info;
	private HttpHandler<String> pendingRequest;
	Handler handler = new AdvertiseHandler(this);

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_advertise, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		gson = new Gson();
		httpClient = new HttpUtils();
		userPhoto = (CircularImage) rootView.findViewById(R.id.user_photo);
		memberIcon = (ImageView) rootView.findViewById(R.id.iv_member);
		nameView = (TextView) rootView.findViewById(R.id.tv_name);
		regVipView = (TextView) rootView.findViewById(R.id.tv_reg_vip);
		regTimeView = (TextView) rootView.findViewById(R.id.tv_rtime);
		fansItem = (NormalItemView) rootView.findViewById(R.id.my_fans);
		fansView = (TextView) rootView.findViewById(R.id.tv_fans);
		moneyView = (TextView) rootView.findViewById(R.id.tv_money);
		statisticsItem = (NormalItemView) rootView
				.findViewById(R.id.my_data_statistics);
		generalizeItem = (NormalItemView) rootView
				.findViewById(R.id.my_generalize);
		LinearLayout backLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		regVipView.setOnClickListener(this);
		fansItem.setOnClickListener(this);
		statisticsItem.setOnClickListener(this);
		generalizeItem.setOnClickListener(this);
		requestInfo();
		bindUserInfo();
	}

	private void bindUserInfo() {
		UserSettings preferences = new UserSettings(hostActivity);
		nameView.setText(preferences.getUserName());
		regTimeView.setText(preferences.getCreatTime());
		new BitmapUtils(hostActivity).display(userPhoto,
				preferences.getMyPhotoPath());
		// Flags 1, 2 and 4 share the normal badge, 3 and 5 get their own, and any other value
		// leaves the badge background as the layout set it.
		int flag = preferences.getUserFlag();
		switch (flag) {
		case 1:
		case 2:
		case 4:
			memberIcon.setBackgroundResource(R.drawable.fx_normal_mb);
			break;
		case 3:
			memberIcon.setBackgroundResource(R.drawable.fx_com_mb);
			break;
		case 5:
			memberIcon.setBackgroundResource(R.drawable.fx_vip_mb);
			break;
		}
	}

	/**
	 * The token is read with a null default, so an unset token is posted as null.
	 */
	private void requestInfo() {
		String token = SpUtils.getString(hostActivity, "token", null);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("token", token);
		String url = ApiConfig.MY_DISTRIBUTION_URL;
		pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new AdvertiseCallback(this));
	}

	/**
	 * The first back press replaces this fragment with VIPCenterFragment and consumes the event.
	 * Any later press returns false, so the host handles it.
	 */
	@Override
	public boolean handleBackPress() {
		if (navigated) {
			return false;
		} else {
			replaceFragment(new VIPCenterFragment(), null);
			navigated = true;
			return true;
		}
	}

	/**
	 * info and info.data must be non-null. all_brokerage is shown in fansView and user_money in
	 * moneyView.
	 */
	final void refreshMoney() {
		fansView.setText(info.data.all_brokerage);
		moneyView.setText(info.data.user_money);
	}

	@Override
	public void onClick(View v) {

		// Only back and my fans are handled; clicks on the other registered views (regVipView,
		// statistics, generalize) match no case and do nothing.
		switch (v.getId()) {
		// back
		case R.id.ll_back:
			replaceFragment(new VIPCenterFragment(), null);
			break;
		// my fans.
		case R.id.my_fans:
			replaceFragment(new MyFansFragment(), null);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}
}
