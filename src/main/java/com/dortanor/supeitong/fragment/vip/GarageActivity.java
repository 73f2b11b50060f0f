/*
 * Lists the signed-in user's vehicles and lets each row be switched to default or deleted; when
 * launched with isRelease true it also acts as a picker that returns the chosen vehicle. onCreate
 * reads the flag, wires the views and calls requestGarages, whose reply passes through
 * GarageRequestCallback to handleGarages, which builds GarageAdapter. Row icons send follow-up
 * calls through requestCarAction, which reuses the token stored by requestGarages. Adding a
 * vehicle starts AddGarageActivity with request code 100 and reloads the list on a 200 result.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.SelectGarageInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;

import java.util.List;


public class GarageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "GarageFragment";
	ListView listView;
	Gson gson;
	private HttpUtils httpClient;
	private UserSettings userSession;
	/**
	 * Separate handles for the list load and for row actions, so that onDestroy can cancel each of
	 * them.
	 */
	private HttpHandler<String> loadRequest;
	private HttpHandler<String> actionRequest;
	ImageView loadingView;
	TextView infoView;
	GarageAdapter adapter;
	/**
	 * Filled by requestGarages and reused by requestCarAction; it stays null if requestGarages
	 * took the user-id "0" path.
	 */
	private String token;
	/**
	 * True when the caller wants a vehicle picked; only then do row taps return a result.
	 */
	private boolean isRelease;
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_garage);
		// The launching Intent must carry extras, since getExtras() is dereferenced directly here.
		isRelease = getIntent().getExtras().getBoolean("isRelease");
		userSession = new UserSettings(this);
		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(this);
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		TextView addCar = (TextView) findViewById(R.id.iv_add_car);
		infoView = (TextView) findViewById(R.id.tv_info);
		addCar.setOnClickListener(this);

		loadingView = (ImageView) findViewById(R.id.iv_loading);
		loadingView.startAnimation(createLoadingAnimation());
		httpClient = new HttpUtils();
		gson = new Gson();
		requestGarages();
	}

	/**
	 * Full turn about the view's centre every 1000 ms, repeated Integer.MAX_VALUE times.
	 */
	public RotateAnimation createLoadingAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Integer.MAX_VALUE);
		return animation;
	}

	public void requestGarages() {
		// A stored user id of "0" is treated as not ready: a long toast asks for a restart and no
		// request is sent.
		if ("0".equals(userSession.getUserId())) {
			Toast.makeText(this, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG)
					.show();
		} else {
			String url = ApiConfig.SELECT_GARAGE_URL;
			RequestParams params = new RequestParams();
			token = SpUtils.getString(this, "token", null);
			params.addBodyParameter("user_id", userSession.getUserId());
			// Always asks for the first page of up to 100 rows, so the list holds at most 100
			// vehicles.
			params.addBodyParameter("page", "1");
			params.addBodyParameter("page_rows", "100");
			loadRequest = httpClient.send(HttpRequest.HttpMethod.POST, url,
					params, new GarageRequestCallback(this));
		}
	}

	/**
	 * Any exception is caught and ignored, including a null data list reaching the adapter.
	 * The spinner and views are then left as they were.
	 */
	protected void handleGarages(String result) {
		try {
			SelectGarageInfo selectGarageInfo = gson.fromJson(result,
					SelectGarageInfo.class);
			List<SelectGarageInfo.GarageInfo> items = selectGarageInfo.data;
			listView.setVisibility(View.VISIBLE);
			MyLoger.i(TAG, String.valueOf(items));
			// Only a "200" status changes the content: num "0" shows the info text, and any other
			// count installs a new adapter over the returned list.
			if ("200".equals(selectGarageInfo.status)) {
				if ("0".equals(selectGarageInfo.num)) {
					infoView.setVisibility(View.VISIBLE);
				} else {
					adapter = new GarageAdapter(items);
					listView.setAdapter(adapter);
				}
			}
			MyLoger.i(TAG, selectGarageInfo.toString());
		} catch (Exception e) {

		}
	}

	/**
	 * Posts the stored token and the car_id read from the adapter at pos to actionUrl, and hands
	 * items, pos and type to GarageOperateCallback along with the reply. pos must be in range for
	 * the current adapter.
	 */
	final void requestCarAction(String actionUrl, int pos,
			List<SelectGarageInfo.GarageInfo> items, String type) {
		String carId = ((SelectGarageInfo.GarageInfo) adapter.getItem(pos)).car_id;
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("car_id", carId);
		actionRequest = httpClient.send(HttpRequest.HttpMethod.POST, actionUrl,
				params, new GarageOperateCallback(this, items, pos, type));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			GarageActivity.this.finish();
			break;
		case R.id.iv_add_car:
			Intent intent = new Intent(this, AddGarageActivity.class);
			// Request code 100 is matched in onActivityResult to reload the list after a vehicle
			// is added.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps do nothing unless isRelease is set.
		if (isRelease) {
			MyLoger.i(TAG, position + "");
			SelectGarageInfo.GarageInfo gi = (SelectGarageInfo.GarageInfo) adapter.getItem(position);
			// onclicks is parsed as an int, and at 3 or more the vehicle is refused with a toast;
			// for example, "2" returns the vehicle and "3" does not.
			if (Integer.parseInt(gi.onclicks) >= 3) {
				Toast.makeText(this, "此车已超过最大限制", Toast.LENGTH_LONG).show();
			} else {
				String carNum = gi.car_num;
				String carId = gi.car_id;
				Bundle bundle = new Bundle();
				bundle.putString("car_num", carNum);
				bundle.putString("car_id", carId);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Result code 200 carries car_num and car_id back to the caller.
				setResult(200, intent);
				GarageActivity.this.finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Only a 200 result that comes with data triggers a reload; the list and the info text
			// stay hidden while the new request runs.
			if (resultCode == 200 && data != null) {
				// 重新获取车辆信息
				listView.setVisibility(View.GONE);
				infoView.setVisibility(View.GONE);
				loadingView.startAnimation(createLoadingAnimation());
				requestGarages();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadRequest != null && !loadRequest.isCancelled()) {
			loadRequest.cancel();
		}
		if (actionRequest != null && !actionRequest.isCancelled()) {
			actionRequest.cancel();
		}
	}

	/**
	 * Holds the list reference it is given and binds one row for each vehicle.
	 */
	class GarageAdapter extends BaseAdapter {
		final GarageActivity activity = GarageActivity.this;
		List<SelectGarageInfo.GarageInfo> garages = null;
		@SuppressWarnings("unused")
		private boolean selected = false;

		public GarageAdapter(List<SelectGarageInfo.GarageInfo> garages) {
			super();
			this.garages = garages;
		}

		@Override
		public int getCount() {
			return garages.size();
		}

		@Override
		public Object getItem(int position) {
			return garages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(GarageActivity.this,
						R.layout.activity_garage_item, null);
				holder.carCateView = (TextView) convertView
						.findViewById(R.id.tv_car_cate);
				holder.carLengthView = (TextView) convertView
						.findViewById(R.id.tv_car_length);
				holder.carNumView = (TextView) convertView
						.findViewById(R.id.tv_car_num);
				holder.carTonsView = (TextView) convertView
						.findViewById(R.id.tv_car_tons);
				holder.statusIcon = (ImageView) convertView
						.findViewById(R.id.iv_status);
				holder.deleteIcon = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				convertView.setTag(holder);
			}
			holder.carCateView.setText(garages.get(position).car_cate);
			holder.carLengthView.setText(garages.get(position).car_length
					+ "米,");
			holder.carTonsView.setText(garages.get(position).car_tons + "吨,");
			holder.carNumView.setText(garages.get(position).car_num);
			// is_default "2" marks the default vehicle with the selected checkmark; any other
			// value shows the plain one.
			if ("2".equals(garages.get(position).is_default)) {
				holder.statusIcon
						.setBackgroundResource(R.drawable.btn_garage_checkmark_selected);
			} else {
				holder.statusIcon
						.setBackgroundResource(R.drawable.btn_garage_checkmark_default);
			}
			// New listeners are attached on every bind with the current position, so a recycled
			// row never keeps the position of the row it showed before.
			holder.statusIcon
					.setOnClickListener(new GarageSwitchClickListener(this,
							position));
			holder.deleteIcon
					.setOnClickListener(new GarageDeleteClickListener(this,
							position));
			return convertView;
		}
	}

	/**
	 * Caches the six row views, which are looked up only when a row is first inflated.
	 */
	static class ViewHolder {
		private TextView carCateView;
		private TextView carLengthView;
		private TextView carTonsView;
		private TextView carNumView;
		private ImageView statusIcon;
		private ImageView deleteIcon;
	}
}
