/*
 * Lists the user's support lines and leads to adding and editing them. initViews reads the user
 * settings and stored credentials, wires the click targets, starts the spinner and calls
 * loadSupportList. loadSupportList POSTs the user id and token, and the reply goes to
 * SupportLoadCallback. handleSupportResponse turns reply text into one of three states: the list,
 * the add button or the no-signal row. Add and edit both open AddSupportDataActivity with request
 * code 100, a result code of 200 reloads the list, and onDestroy cancels the list request if it is
 * still running.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.FindSupportInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;

import java.util.List;

public class MySupportFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MySupportFragment";
	/**
	 * Spinning refresh image. Its animation restarts on each manual refresh and is cleared only
	 * when the user id is "0".
	 */
	ImageView loadingView; // 动画图片
	LinearLayout noSignalLayout;

	HttpUtils requestManager; // 网络请求工具类
	Gson gson;
	private UserSettings userDataHelper;
	AlertDialog.Builder dialogBuilder;
	private String userPhone, userPwd;
	/**
	 * Copied from UserSettings.getFastPublish() in initViews. When true, the back row is hidden
	 * and back presses follow the press-twice-to-exit rule.
	 */
	private boolean loggedIn;

	ListView listView;
	private LinearLayout backLayout;

	List<FindSupportInfo.SupportInfo> supportList; // 专线信息列表
	Button infoButton;
	Handler handler = new Handler();

	@Override
	public View createContentView(LayoutInflater inflater) {

		return inflater.inflate(R.layout.fragment_my_support, null);
	}

	@Override
	public void initViews(Bundle bundle) {
		userDataHelper = new UserSettings(hostActivity);
		loggedIn = userDataHelper.getFastPublish();
		requestManager = new HttpUtils();
		gson = new Gson();
		dialogBuilder = new AlertDialog.Builder(hostActivity); // 消息对话框对象

		userPhone = SpUtils.getString(hostActivity, "user_phone", null);
		userPwd = SpUtils.getString(hostActivity, "user_pwd", null);

		listView = (ListView) rootView.findViewById(R.id.lv);
		TextView addSupportData = (TextView) rootView.findViewById(R.id.tv_add_spp_data);
		backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		if (loggedIn) {
			backLayout.setVisibility(View.GONE);
		}
		infoButton = (Button) rootView.findViewById(R.id.bt_info);
		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
		listView.setOnItemClickListener(this);
		addSupportData.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		rootView.findViewById(R.id.btn_refresh).setOnClickListener(this);

		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// Started before loadSupportList so the spinner shows while the first request runs.
		loadingView.startAnimation(createRotateAnimation());

		// Hidden until a reply with a failing status arrives.
		noSignalLayout.setVisibility(View.GONE);
		loadSupportList();
	}

	/**
	 * 添加刷新的旋转动画
	 */
	public RotateAnimation createRotateAnimation() {
		// Pivots of 0.5f relative to self rotate the image around its centre, at one turn per 1000
		// ms.
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000); // 持续时间
		animation.setRepeatCount(Integer.MAX_VALUE); // 一直转
		return animation;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 100 matches both startActivityForResult calls. The editor must return
		// result code 200; any other code, such as 0 from a cancelled activity, leaves the list as
		// it is.
		if (requestCode == 100 && resultCode == 200) {
			loadSupportList();
		}
	}

	private boolean exitHandled;
	/**
	 * Time of the last back press that showed the exit toast. At 0, the first press always shows
	 * the toast, since the elapsed time is far above 2000.
	 */
	private long lastBackPressTime4 = 0;

	@Override
	public boolean handleBackPress() {

		// When not logged in, only the first call consumes the back press. Once exitHandled is
		// set, every later call returns false.
		if (!exitHandled) {

			if (!loggedIn) {
				replaceFragment(new VIPCenterFragment(), null);
			} else {

				// A second press within 2000 ms finishes the activity. Presses at t and t+1500
				// exit; presses at t and t+2500 show the toast again.
				if ((System.currentTimeMillis() - lastBackPressTime4) > 2000) {
					Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
					lastBackPressTime4 = System.currentTimeMillis();
				} else {
					getActivity().finish();
				}
			}

			// When logged in, exitHandled stays false so the double-press check keeps running on
			// later presses.
			exitHandled = !loggedIn;

			return true;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// 根据点击对象的id判断
		Bundle bundle; // 存放附加数据
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_back:// 返回
			replaceFragment(new VIPCenterFragment(), null);
			break;

		// The add button shown for an empty list and the add text both open the editor in add
		// mode.
		case R.id.bt_info:
		case R.id.tv_add_spp_data:// 添加专线
			bundle = new Bundle();
			bundle.putString("type", "add"); // 设置表单类型为添加
			intent = new Intent(hostActivity, AddSupportDataActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 100);
			break;

		case R.id.btn_refresh:// 刷新

			// Resets the screen to its loading state before requesting again: the list, add button
			// and no-signal row are all hidden.
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createRotateAnimation());
			infoButton.setVisibility(View.GONE);

			loadSupportList();
			break;

		}
	}

	/**
	 * Handle of the latest list request, replaced on each load and cancelled in onDestroy if still
	 * running.
	 */
	HttpHandler<String> request; // 列表请求
	private HttpHandler<String> pendingRequest;

	/**
	 * <p>
	 * Title: loadSupportList
	 * </p>
	 * 加载厢货专线列表 <br>
	 * Description：发送请求，处理回调
	 */
	public void loadSupportList() {

		// A user id of "0" sends no request. The user gets a toast and the spinner stops.
		if ("0".equals(userDataHelper.getUserId())) {
			Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			return;
		}

		String accessUrl = ApiConfig.SELECT_SUPPORT_URL;
		RequestParams params = new RequestParams();
		// The token is read again on each load, so a token stored by a later login is used on the
		// next request.
		String token = SpUtils.getString(hostActivity, "token", null);

		params.addBodyParameter("token", token);
		params.addBodyParameter("user_id", userDataHelper.getUserId());
		// Only one page of up to 50 rows is requested, and no further page is fetched here.
		params.addBodyParameter("page_rows", "50");

		request = requestManager.send(HttpMethod.POST, accessUrl, params, new SupportLoadCallback(this));

	}

	/**
	 * Status "200" with num "0" shows the add button instead of the list. Any status other than
	 * "200" or "40001" shows the no-signal row.
	 */
	protected void handleSupportResponse(String res) {
		MyLoger.i(TAG, "res:" + res);
		// Gson maps the reply onto FindSupportInfo; status and num are then compared as strings.
		FindSupportInfo findSupportInfo = gson.fromJson(res, FindSupportInfo.class);
		MyLoger.i(TAG, "res:" + findSupportInfo.num);
		// 根据返回状态值进行处理
		if ("200".equals(findSupportInfo.status) || "40001".equals(findSupportInfo.status)) {
			// A num of "0" is checked before the 40001 branch, so a 40001 reply with num "0" shows
			// the add button without starting a login.
			if ("0".equals(findSupportInfo.num)) {
				listView.setVisibility(View.GONE);
				infoButton.setVisibility(View.VISIBLE);// 显示添加按钮
			} else 	if ("40001".equals(findSupportInfo.status)) {
				// Starts a login and shows the add button; the list is not reloaded here.
				NewLoginUtils.login(hostActivity);
				infoButton.setVisibility(View.VISIBLE);
			} else {
				// 处理数据
				listView.setVisibility(View.VISIBLE);
				// getView and onItemClick index into supportList, so it is replaced together with
				// the adapter.
				supportList = findSupportInfo.data;
				adapter = new SupportAdapter(supportList, hostActivity);
				listView.setAdapter(adapter);
				infoButton.setVisibility(View.GONE);
			}
		} else {
			// The list view's visibility is not touched here, so a list shown earlier stays
			// visible along with the no-signal row.
			noSignalLayout.setVisibility(View.VISIBLE);
			infoButton.setVisibility(View.GONE);
			MyLoger.i(TAG, "获取失败" + res);
		}
	}

	SupportAdapter adapter;

	/**
	 * Row adapter for the support lines. getView reads rows from the enclosing supportList field,
	 * not from the list passed to the constructor.
	 */
	public class SupportAdapter extends BaseListAdapter<FindSupportInfo.SupportInfo> {
		final MySupportFragment fragment = MySupportFragment.this;

		/*
		 * 构造方法
		 */
		public SupportAdapter(List<FindSupportInfo.SupportInfo> listData, Context context) {
			super(listData, context);

		}

		/*
		 * 重写父类的getView方法，复用ViewHolder
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 1.使用ViewHolder
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();// ViewHolder作为View的tag
			} else {
				holder = new ViewHolder();
				// 1.xml-->view
				convertView = View.inflate(hostActivity, R.layout.item_my_support, null);
				// 2.find view
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_spp_title);
				holder.typeView = (TextView) convertView.findViewById(R.id.tv_spp_type);
				holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
				holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
				holder.deleteButton = (Button) convertView.findViewById(R.id.bt_car_delete);

				// 3 设置tag
				convertView.setTag(holder);
			}

			// 设置数据
			holder.titleView.setText(supportList.get(position).support_name);
			holder.typeView.setText(supportList.get(position).category);
			holder.addressView.setText(supportList.get(position).support_address);
			holder.dateView.setText(supportList.get(position).create_time + "发布");

			// 删除按钮监听
			holder.deleteButton.setOnClickListener(new SupportDeleteClickListener(this, position));

			// A new delete listener is set on every bind, so a recycled row's button always
			// carries its current position.
			return convertView;
		}
	}

	/**
	 * Holds one row's views and is stored as the row's tag. This lets recycled rows skip
	 * findViewById.
	 */
	public static final class ViewHolder {
		private TextView titleView, typeView, addressView, dateView; // 标题,厢货类型,地址,日期
		private Button deleteButton; // 删除按钮
	}

	/**
	 * 跳转编辑页面,结果在onActivityResult中处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle thisBundle; // 存放附加数据
		Intent thisIntent;
		thisBundle = new Bundle();
		thisIntent = new Intent(hostActivity, AddSupportDataActivity.class);
		// Passes the line's support_id with type "update", and the result comes back through the
		// same request code 100 as adding.
		thisBundle.putString("support_id", supportList.get(position).support_id);
		thisBundle.putString("type", "update");
		thisIntent.putExtras(thisBundle);
		MyLoger.i(TAG, "position:" + position);
		startActivityForResult(thisIntent, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only a request that is still running is cancelled.
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}

		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}

}
