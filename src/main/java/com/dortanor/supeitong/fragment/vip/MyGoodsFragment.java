/*
 * Shows the goods entries stored on the server for the user id held in UserSettings, with a
 * spinning loader while the request runs. initViews binds the views, starts the spinner and calls
 * loadGoods, which posts the user id and the goodsType filter. handleGoodsResponse parses the JSON
 * reply with Gson and shows one of three things: the list, the add button, or the no-signal panel.
 * goodsList is shared by the adapter rows and onItemClick, so both index the same data. Row taps
 * and the add controls open AddGoodsDataFragment with type "update" or "add".
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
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
import com.dortanor.supeitong.domain.MyGoodSourceInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.List;

public class MyGoodsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "MyGoodsFragment";

	ImageView loadingView;
	/**
	 * Read from getFastPublish. When true, the back row is hidden and a back press uses the
	 * two-press exit instead of opening VIPCenterFragment.
	 */
	private boolean loggedIn;
	private UserSettings userSession;

	com.google.gson.Gson gson;
	HttpUtils httpHelper;

	LinearLayout noSignalLayout;
	ListView listView;
	/**
	 * Sent as the "type" parameter on every load; nothing in this class reassigns it, so it stays
	 * "0".
	 */
	private String goodsType = "0";
	HttpHandler<String> refreshRequest;

	Handler handler = new Handler();

	private LinearLayout backLayout;

	private boolean backHandled;

	/**
	 * Starts at 0, so the gap on the first press is always above 2000 ms and that press only shows
	 * the toast.
	 */
	private long lastBackTime = 0;
	Button infoButton;
	AlertDialog.Builder dialogBuilder;

	/**
	 * Assigned only when a 200 reply has a non-zero count; onItemClick and getView both index into
	 * it.
	 */
	List<MyGoodSourceInfo.GoodSourceInfo> goodsList;

	private HttpHandler<String> loadRequest;

	@Override
	public View createContentView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_my_goods, null);
		return root;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		userSession = new UserSettings(hostActivity);
		loggedIn = userSession.getFastPublish();
		httpHelper = new HttpUtils();
		gson = new com.google.gson.Gson();
		dialogBuilder = new AlertDialog.Builder(hostActivity);

		noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
		listView = (ListView) rootView.findViewById(R.id.lv);
		TextView issueGoodDataText = (TextView) rootView.findViewById(R.id.tv_add_goods_data);
		Button refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
		backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		if (loggedIn) {
			backLayout.setVisibility(View.GONE);
		}
		infoButton = (Button) rootView.findViewById(R.id.bt_info);
		issueGoodDataText.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// Started before the request so it keeps spinning until handleGoodsResponse clears it, or
		// until loadGoods bails out.
		loadingView.startAnimation(createRotateAnimation());
		loadGoods(goodsType);

	}

	/**
	 * Turns a full circle around the view's own centre (pivot 0.5, 0.5) every 1000 ms; the huge
	 * repeat count keeps it going until clearAnimation is called.
	 */
	public RotateAnimation createRotateAnimation() {
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	/**
	 * Back is consumed only while backHandled is false; it is left false after each pass, so every
	 * press is consumed.
	 */
	@Override
	public boolean handleBackPress() {
		if (!backHandled) {
			if (!loggedIn) {
				replaceFragment(new VIPCenterFragment(), null);
			} else {
				// a second press within two seconds leaves the activity
				if ((System.currentTimeMillis() - lastBackTime) > 2000) {
					Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
					lastBackTime = System.currentTimeMillis();
				} else {
					getActivity().finish();
				}
			}
			backHandled = false;
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			replaceFragment(new VIPCenterFragment(), null);
			break;
		case R.id.btn_refresh:
			// handleGoodsResponse never hides noSignalLayout, so a retry must hide it here before
			// the next reply picks what to show.
			noSignalLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createRotateAnimation());
			infoButton.setVisibility(View.GONE);
			loadGoods(goodsType);
			break;
		case R.id.bt_info:
		// Both the empty-state button and the text link open the same add screen.
		case R.id.tv_add_goods_data:
			Bundle b = new Bundle();
			b.putString("type", "add");
			replaceFragment(new AddGoodsDataFragment(), b);
			break;
		default:
			break;
		}

	}

	public void loadGoods(String type) {
		// A user id of "0" counts as no usable user: the spinner is stopped and no request is
		// sent.
		if ("0".equals(userSession.getUserId())) {
			Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			return;
		}

		String url = ApiConfig.GOODS_SEEK_USER_URL;
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userSession.getUserId());
		params.addBodyParameter("type", type);
		// The handle is kept so onDestroy can cancel a request that is still running.
		loadRequest = httpHelper.send(HttpMethod.POST, url, params,
				new GoodsRequestCallback(this));
	}

	/**
	 * With status "200", a num of "0" hides the list and shows infoButton; any other num binds a
	 * fresh adapter over msi.data. Any other status shows the no-signal panel instead.
	 */
	protected void handleGoodsResponse(String response) {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		MyLoger.i(TAG, "res:" + response);
		MyGoodSourceInfo msi = gson.fromJson(response, MyGoodSourceInfo.class);
		MyLoger.i(TAG, "res:"+msi.num);
		if ("200".equals(msi.status)) {
			if ("0".equals(msi.num)) {
				listView.setVisibility(View.GONE);
				infoButton.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				goodsList=msi.data;
				adapter = new GoodsAdapter(goodsList, hostActivity);
				listView.setAdapter(adapter);
				infoButton.setVisibility(View.GONE);
			}
		} else {
			infoButton.setVisibility(View.GONE);
			noSignalLayout.setVisibility(View.VISIBLE);
			MyLoger.i(TAG, "获取失败" + response);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		MyLoger.i(TAG, "position:" + position);
		// Position maps straight to goodsList because no header views are added to this ListView.
		b.putString("goods_id", goodsList.get(position).goods_id);
		b.putString("type", "update");
		replaceFragment(new AddGoodsDataFragment(), b);
	}

	public class GoodsAdapter extends BaseListAdapter<MyGoodSourceInfo.GoodSourceInfo> {
		final MyGoodsFragment fragment = MyGoodsFragment.this;

		public GoodsAdapter(List<MyGoodSourceInfo.GoodSourceInfo> items, Context context) {
			super(items, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GoodsViewHolder holder;

			// Recycled rows reuse the holder stored in their tag, and new rows store theirs, so
			// findViewById runs once per row view.
			if (convertView != null) {
				holder = (GoodsViewHolder) convertView.getTag();
			} else {
				holder = new GoodsViewHolder();
				convertView = View.inflate(hostActivity, R.layout.item_mygoods, null);
				holder.startText = (TextView) convertView.findViewById(R.id.tv_car_start);
				holder.endText = (TextView) convertView.findViewById(R.id.tv_car_land);
				holder.goodsNameText = (TextView) convertView.findViewById(R.id.tv_goods_name);
				holder.goodsTypeText = (TextView) convertView.findViewById(R.id.tv_goods_type);
				holder.goodsNumText = (TextView) convertView.findViewById(R.id.tv_goods_num);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_goods_status);
				holder.updateButton = (Button) convertView.findViewById(R.id.bt_goods_update);
				holder.deleteButton = (Button) convertView.findViewById(R.id.bt_goods_delete);
				convertView.setTag(holder);
			}

			// Reads the outer goodsList rather than the adapter's own items; these are the same
			// list, because the adapter is built from goodsList.
			holder.startText.setText(goodsList.get(position).from_city_name);
			holder.endText.setText(goodsList.get(position).to_city_name);
			holder.goodsNameText.setText(goodsList.get(position).goods_name);
			holder.goodsTypeText.setText(goodsList.get(position).type);
			holder.goodsNumText.setText(goodsList.get(position).tons_cube);
			String statusStr = "";
			String statusType = goodsList.get(position).is_status;
			// is_status "1", "2" and "3" each map to a label. Any other value gives an empty
			// string, so a recycled row never keeps an old label.
			if("1".equals(statusType)){
				statusStr = "正常";
			}else if("2".equals(statusType)){
				statusStr = "过期";
			}else if("3".equals(statusType)){
				statusStr = "协议正在进行";
			}
			holder.statusText.setText(statusStr);
			// New listeners are bound on each call so a recycled row's buttons act on its current
			// position.
			holder.updateButton.setOnClickListener(new GoodsEditClickListener(this,position));
			holder.deleteButton.setOnClickListener(new GoodsDeleteClickListener(this,position));
			return convertView;
		}

	}
	public static final class GoodsViewHolder {

		private TextView startText;
		private TextView endText;
		private TextView goodsNameText;
		private TextView goodsTypeText;
		private TextView goodsNumText;
		private TextView statusText;
		private Button deleteButton;
		private Button updateButton;

	}
	/**
	 * Replaced by a new instance on every successful non-empty load.
	 */
	GoodsAdapter adapter;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only handles that exist and are still live are cancelled, so a destroy before any
		// request is harmless.
		if (loadRequest != null && !loadRequest.isCancelled()) {
			loadRequest.cancel();
		}
		if (refreshRequest != null && !refreshRequest.isCancelled()) {
			refreshRequest.cancel();
		}
	}
}
