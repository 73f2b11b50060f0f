/*
 * Lists the signed-in user's own car or goods listings, chosen by a two-way radio group, and opens
 * the add or edit screens for them. initViews wires the views and starts the first load. Each
 * radio change resets the screen to a spinning loader and calls loadSources, which posts user_id
 * and type to the endpoint chosen by category. showSources parses the reply with the class that
 * matches category, then either shows the list through a fresh adapter or shows infoButton as an
 * empty-state prompt. category is the shared switch read by loadSources, showSources, onClick and
 * onItemClick, so it must be set before a load starts.
 */
package com.dortanor.supeitong.fragment;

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
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.domain.MyCarSourceInfo.CarSourceInfo;
import com.dortanor.supeitong.domain.MyGoodSourceInfo;
import com.dortanor.supeitong.domain.MyGoodSourceInfo.GoodSourceInfo;
import com.dortanor.supeitong.fragment.vip.AddCarDataFragment;
import com.dortanor.supeitong.fragment.vip.AddGoodsDataFragment;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;


import java.util.List;

public class MySourceFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MySouceFragment";
	private TextView addDataView;
	Button infoButton;
	private TextView titleView;
	private RadioButton carRadio;
	private RadioButton goodsRadio;
	/**
	 * 0 selects car listings and any other value selects goods listings; every branch that reads
	 * it tests only for 0.
	 */
	private int category = 0;
	List<CarSourceInfo> carSources;
	List<GoodSourceInfo> goodSources;
	ListView listView;
	Handler handler = new Handler();
	HttpUtils requester;
	Gson gson;
	AlertDialog.Builder dialogBuilder;
	String token;
	ImageView loadingView;
	/**
	 * Every path in this class sends "0", and each tab switch resets it to "0".
	 */
	private String sourceType = "0"; // 请求参数 type 的值
	private HttpHandler<String> sourceRequest;
	HttpHandler<String> updateFlagRequest, releaseRequest;
	CarSourceAdapter carAdapter;
	GoodSourceAdapter goodAdapter;
	private UserSettings userPrefs;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_my_souce, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		userPrefs=new UserSettings(hostActivity);
		requester = new HttpUtils();
		gson = new Gson();
		dialogBuilder = new AlertDialog.Builder(hostActivity);
		token = SpUtils.getString(hostActivity, "token", null);
		listView = (ListView) rootView.findViewById(R.id.lv);
		RadioGroup group = (RadioGroup) rootView.findViewById(R.id.rg_type);
		carRadio = (RadioButton) rootView.findViewById(R.id.rb_cars);
		goodsRadio = (RadioButton) rootView.findViewById(R.id.rb_goods);
		group.setOnCheckedChangeListener(this);
		listView.setOnItemClickListener(this);
		infoButton = (Button) rootView.findViewById(R.id.bt_info);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		addDataView = (TextView) rootView.findViewById(R.id.tv_add_data);
		addDataView.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
		// The list stays hidden and the loader spins until a reply arrives; showSources makes the
		// list visible only for a successful, non-empty reply.
		listView.setVisibility(View.GONE);
		loadingView.startAnimation(createLoadingAnimation());
		// Any arguments bundle switches to goods. When checking goodsRadio changes the group's
		// selection, onCheckedChanged runs, sets category to 1 and starts a load, overwriting the
		// type read here; the loadSources call below then cancels that request and sends a new
		// one.
		if (getArguments() != null) {
			category = getArguments().getInt("type");
			goodsRadio.setChecked(true);
		}
		loadSources(sourceType);
	}

	/**
	 * Turns a full 360 degrees about the view's own centre (pivot 0.5, 0.5 of its width and
	 * height) every 1000 ms, and repeats Integer.MAX_VALUE times.
	 */
	public RotateAnimation createLoadingAnimation() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
		return rotateAnimation;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both tabs run the same reset: hide the list and the prompt, restart the loader, set
		// category and sourceType, then reload. They differ only in the titles, which radio is
		// white, and the category value.
		switch (checkedId) {
		case R.id.rb_cars:
			titleView.setText("我的车源");
			addDataView.setText("发布车源");
			carRadio.setTextColor(getResources().getColor(R.color.white));
			goodsRadio.setTextColor(getResources().getColor(R.color.head_color));
			category = 0;
			sourceType = "0";
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoButton.setVisibility(View.GONE);
			loadSources(sourceType);
			break;
		case R.id.rb_goods:
			titleView.setText("我的货源");
			addDataView.setText("发布货源");
			carRadio.setTextColor(getResources().getColor(R.color.head_color));
			goodsRadio.setTextColor(getResources().getColor(R.color.white));
			category = 1;
			sourceType = "0";
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(createLoadingAnimation());
			infoButton.setVisibility(View.GONE);
			loadSources(sourceType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The add link and the empty-state prompt do the same thing: open the add screen for the
		// current category, with WIMI=mysource in its arguments.
		switch (v.getId()) {
		case R.id.tv_add_data:
		case R.id.bt_info:
			Bundle args = new Bundle();
			args.putString("WIMI", "mysource");
			if (category == 0) {
				replaceFragment(new AddCarDataFragment(), args);
			} else {
				replaceFragment(new AddGoodsDataFragment(), args);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的车源或货源
	 * 
	 * @param sourcetype
	 */
	public void loadSources(final String sourcetype) {
		// A user id of "0" stops the load with a toast; no request is sent and no view is changed.
		if("0".equals(userPrefs.getUserId())) {
			Toast.makeText(hostActivity, "上传失败!请重新启动速配通再试",
					Toast.LENGTH_LONG).show();
		}else {
			String url;
			// Both the endpoint and the prompt text follow category, so category must already hold
			// the new tab's value when this is called.
			if (category == 0) {
				url = ApiConfig.USER_CAR_RELEASE_URL;
				infoButton.setText("请添加车源信息");
			} else {
				url = ApiConfig.GOODS_SEEK_USER_URL;
				infoButton.setText("请添加货源信息");
			}

			// Sent as a POST form body with user_id from UserSettings and type from the argument.
			RequestParams requestParams = new RequestParams();
			requestParams.addBodyParameter("user_id", userPrefs.getUserId());
			requestParams.addBodyParameter("type", sourcetype);
			// The handle is kept so the next load, or onDestroy, can cancel the request if it is
			// still pending.
			if (sourceRequest != null && !sourceRequest.isCancelled()) {
				sourceRequest.cancel();
			}
			// A reply of the earlier request may already be waiting 500 ms on handler.
			handler.removeCallbacksAndMessages(null);
			sourceRequest = requester.send(HttpMethod.POST, url,
					requestParams, new SourceLoadCallback(this));
		}
	}

	/**
	 * 显示货源车源请求
	 * 
	 * @param res
	 */
	protected void showSources(String res) {
		MyLoger.i(TAG, "res:" + res);
		// loadSources drops any earlier request and its pending reply, so the response belongs to
		// the current category.
		if (category == 0) {
			// A status of "200" with num "0" means there are no listings, so the prompt button is
			// shown instead of the list. Any other status also shows the prompt and logs the raw
			// reply, and the list keeps its earlier visibility.
			MyCarSourceInfo resCars = gson
					.fromJson(res, MyCarSourceInfo.class);
			MyLoger.i(TAG, "res:" + resCars.num);
			if ("200".equals(resCars.status)) {
				if ("0".equals(resCars.num)) {
					listView.setVisibility(View.GONE);
					infoButton.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					// The parsed list is kept in carSources because onItemClick and the adapter's
					// getView both index into it by position. A fresh adapter replaces any earlier
					// one.
					carSources = resCars.data;
					carAdapter = new CarSourceAdapter(carSources,
							hostActivity);
					listView.setAdapter(carAdapter);
					infoButton.setVisibility(View.GONE);
				}
			} else {
				infoButton.setVisibility(View.VISIBLE);
				MyLoger.i(TAG, "获取失败" + res);
			}
		} else {
			// Same flow for goods, parsed as MyGoodSourceInfo and kept in goodSources.
			MyGoodSourceInfo resGoods = gson
					.fromJson(res, MyGoodSourceInfo.class);
			MyLoger.i(TAG, "res:" + resGoods.num);
			if ("200".equals(resGoods.status)) {
				if ("0".equals(resGoods.num)) {
					listView.setVisibility(View.GONE);
					infoButton.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					goodSources = resGoods.data;
					goodAdapter = new GoodSourceAdapter(goodSources,
							hostActivity);
					listView.setAdapter(goodAdapter);
					infoButton.setVisibility(View.GONE);
				}

			} else {
				infoButton.setVisibility(View.VISIBLE);
				MyLoger.i(TAG, "获取失败" + res);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tapped row opens the add screen in edit mode: type=update plus the id of the item at
		// that position, car_id from car_source_id for cars or goods_id for goods. The list is
		// only visible after showSources has filled the list of the current category.
		if (category == 0) {
			Bundle bundle = new Bundle();
			bundle.putString("type", "update");
			bundle.putString("car_id", carSources.get(position).car_source_id);
			replaceFragment(new AddCarDataFragment(), bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("goods_id", goodSources.get(position).goods_id);
			bundle.putString("type", "update");
			replaceFragment(new AddGoodsDataFragment(), bundle);
		}
	}

	/**
	 * Binds each CarSourceInfo to an item_mycars row. owner gives access to the enclosing fragment
	 * to code that holds this adapter, such as the row button listeners that receive it.
	 */
	public class CarSourceAdapter extends
			BaseListAdapter<CarSourceInfo> {
		final MySourceFragment owner = MySourceFragment.this;

		public CarSourceAdapter(List<CarSourceInfo> list, Context context) {
			super(list, context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			CarViewHolder holder = null;
			// A recycled row brings its CarViewHolder in the tag. Otherwise a new row is inflated,
			// its views are looked up once, and the holder is stored as the tag so later reuse
			// skips the lookups.
			if (convertView != null) {
				view = convertView;
				holder = (CarViewHolder) view.getTag();
			} else {
				view = View.inflate(hostActivity, R.layout.item_mycars, null);
				holder = new CarViewHolder();
				holder.carNumView = (TextView) view.findViewById(R.id.tv_car_num);
				holder.startCityView = (TextView) view.findViewById(R.id.tv_car_start);
				holder.endCityView = (TextView) view.findViewById(R.id.tv_car_land);
				holder.carTypeView = (TextView) view.findViewById(R.id.tv_car_type);
				holder.tonsView = (TextView) view.findViewById(R.id.tv_car_tons);
				holder.lengthView = (TextView) view
						.findViewById(R.id.tv_car_length);
				holder.carStatusView = (TextView) view
						.findViewById(R.id.tv_car_status);
				holder.deleteButton = (Button) view
						.findViewById(R.id.bt_car_delete);
				holder.updateButton = (Button) view
						.findViewById(R.id.bt_car_update);
				view.setTag(holder);
			}
			//绑定数据
			holder.carNumView.setText(carSources.get(position).car_num);
			holder.startCityView.setText(carSources.get(position).from_city_name);
			holder.endCityView.setText(carSources.get(position).to_city_name);
			holder.carTypeView.setText("[" + carSources.get(position).car_cate
					+ "]");
			holder.lengthView.setText(carSources.get(position).needs);
			// is_status "1", "2" and "3" map to normal, expired and agreement in progress. Any
			// other value, including null, leaves the status text empty.
			String status = carSources.get(position).is_status;
			String info = "";
			if ("1".equals(status)) {
				info = "正常";
			} else if ("2".equals(status)) {
				info = "过期";
			} else if ("3".equals(status)) {
				info = "协议正在进行";
			}
			holder.carStatusView.setText(info);

			// Listeners are set on every bind, not only on inflate. A recycled row is bound to a
			// new position and must not keep the old one.
			holder.updateButton.setOnClickListener(new EditCarSourceListener(this, position));
			
			holder.deleteButton.setOnClickListener(new DeleteCarSourceListener(this, position));
			return view;
		}

	}

	/**
	 * Holds one car row's views; it is stored as the row's tag.
	 */
	public static final class CarViewHolder {
		private TextView carNumView, carStatusView, startCityView,
				endCityView, carTypeView, tonsView, lengthView;
		private Button updateButton, deleteButton;
	}

	/**
	 * Goods counterpart of CarSourceAdapter. It binds GoodSourceInfo items from goodSources into
	 * item_mygoods rows with the same recycle, status mapping and per-bind listener steps.
	 */
	public class GoodSourceAdapter extends
			BaseListAdapter<GoodSourceInfo> {
		final MySourceFragment owner = MySourceFragment.this;
		public GoodSourceAdapter(List<GoodSourceInfo> list,
				Context context) {
			super(list, context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GoodViewHolder holder = null;
			View view = null;
			if (convertView != null) {
				view = convertView;
				holder = (GoodViewHolder) view.getTag();
			} else {
				view = View.inflate(hostActivity, R.layout.item_mygoods, null);
				holder = new GoodViewHolder();
				holder.startCityView = (TextView) view.findViewById(R.id.tv_car_start);
				holder.endCityView = (TextView) view.findViewById(R.id.tv_car_land);
				holder.goodsNameView = (TextView) view
						.findViewById(R.id.tv_goods_name);
				holder.goodsTypeView = (TextView) view
						.findViewById(R.id.tv_goods_type);
				holder.goodsNumView = (TextView) view.findViewById(R.id.tv_goods_num);
				holder.goodsStatusView = (TextView) view
						.findViewById(R.id.tv_goods_status);
				holder.deleteButton = (Button) view
						.findViewById(R.id.bt_goods_delete);
				holder.updateButton = (Button) view
						.findViewById(R.id.bt_goods_update);
				view.setTag(holder);
			}
			// 填充数据
			holder.startCityView.setText(goodSources.get(position).from_city_name);
			holder.endCityView.setText(goodSources.get(position).to_city_name);
			holder.goodsNameView.setText("[" + goodSources.get(position).goods_name
					+ "]");
			holder.goodsTypeView.setText(goodSources.get(position).type);
			holder.goodsNumView.setText(goodSources.get(position).tons_cube);
			String status = goodSources.get(position).is_status;
			String info = "";
			if ("1".equals(status)) {
				info = "正常";
			} else if ("2".equals(status)) {
				info = "过期";
			} else if ("3".equals(status)) {
				info = "协议正在进行";
			}
			holder.goodsStatusView.setText(info);

			holder.updateButton.setOnClickListener(new EditGoodSourceListener(this, position));

			holder.deleteButton.setOnClickListener(new DeleteGoodSourceListener(this, position));
			return view;
		}

	}

	/**
	 * Holds one goods row's views; it is stored as the row's tag.
	 */
	public static final class GoodViewHolder {
		private TextView goodsNameView, goodsStatusView, startCityView,
				endCityView, goodsTypeView, goodsNumView;
		private Button updateButton, deleteButton;
	}

	

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each handle is cancelled only if it was set and is not already cancelled, so a reply
		// does not arrive for a destroyed fragment.
		if (sourceRequest != null && !sourceRequest.isCancelled()) {
			sourceRequest.cancel();
		}
		if (updateFlagRequest != null && !updateFlagRequest.isCancelled()) {
			updateFlagRequest.cancel();
		}
		if (releaseRequest != null && !releaseRequest.isCancelled()) {
			releaseRequest.cancel();
		}
	}

}
