/*
 * Shows one member's profile, fetched by the user_id passed in the launching Intent. onCreate sets
 * a title-less layout, and initViews binds the views and sends a single POST to the fans-info
 * endpoint through FansDataRequestCallback. fillViews copies the parsed fansData into the text
 * views, loads the photo and picks a level badge. The pending request is cancelled in onDestroy.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.domain.FansDataInfo;
import com.dortanor.supeitong.ui.CircularImage;
import com.google.gson.Gson;


public class FansDataActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FansDataFragment";
	protected static final int STATUS_SUCCESS = 0;
	protected static final int STATUS_FAILURE = 1;
	private boolean isLoading;
	private CircularImage userPhoto;
	private ImageView memberLevelIcon;
	private TextView nameView;
	private TextView moneyView;
	private TextView membershipView;
	private TextView parentNameView;
	private TextView registerTimeView;
	private TextView firstBrokerageIdView;
	private TextView brokerageFirstView;
	private TextView secondBrokerageIdView;
	private TextView brokerageSecondView;
	private TextView thirdBrokerageIdView;
	private TextView brokerageThirdView;
	private TextView tipsView;
	private HttpUtils requester;
	Gson gson;
	/**
	 * Parsed reply; fillViews reads its data object, so it must hold a non-null data before
	 * fillViews runs.
	 */
	FansDataInfo fansData;
	private String userId;
	long startTime;
	long endTime;
	private HttpHandler<String> request;
	/**
	 * Handler bound to this activity, created when the activity object is constructed.
	 */
	Handler handler = new FansDataHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fans_data);
		initViews(savedInstanceState);
	}

	public void initViews(Bundle savedInstanceState) {
		// The user id comes only from the "user_id" Intent extra and is posted as it is, null
		// included.
		userId = getIntent().getStringExtra("user_id");
		gson = new Gson();
		requester = new HttpUtils();
		UserSettings userSession = new UserSettings(this);
		userPhoto = (CircularImage) findViewById(R.id.user_photo);
		memberLevelIcon = (ImageView) findViewById(R.id.iv_member);
		nameView = (TextView) findViewById(R.id.tv_name);
		registerTimeView = (TextView) findViewById(R.id.tv_rtime);
		parentNameView = (TextView) findViewById(R.id.tv_par);
		moneyView = (TextView) findViewById(R.id.tv_money);
		firstBrokerageIdView = (TextView) findViewById(R.id.tv_jin_num);
		brokerageFirstView = (TextView) findViewById(R.id.tv_jin_money);
		membershipView = (TextView) findViewById(R.id.tv_type);
		secondBrokerageIdView = (TextView) findViewById(R.id.tv_yin_num);
		brokerageSecondView = (TextView) findViewById(R.id.tv_yin_money);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		thirdBrokerageIdView = (TextView) findViewById(R.id.tv_tong_num);
		brokerageThirdView = (TextView) findViewById(R.id.tv_tong_money);
		// The request is asynchronous, so the tips line below is hidden or kept before any reply
		// can be shown.
		requestFansData();
		// The tips line is hidden for a user flag of 5 and kept for every other flag.
		if (5 == userSession.getUserFlag()) {
			tipsView.setVisibility(View.GONE);
		}
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
	}

	private void requestFansData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", userId);
		String url = ApiConfig.FANS_INFO_URL;
		request = requester
				.send(HttpRequest.HttpMethod.POST, url, params,
						new FansDataRequestCallback(this));
	}

	/**
	 * Each text field is set as received from the reply, and BitmapUtils loads the photo from the
	 * given address into the circular image.
	 */
	final void fillViews() {
		nameView.setText(fansData.data.user_name);
		moneyView.setText(fansData.data.user_all_money);
		membershipView.setText(fansData.data.membership);
		parentNameView.setText(fansData.data.parent_name);
		registerTimeView.setText(fansData.data.create_time);
		firstBrokerageIdView.setText(fansData.data.first_brokerage_id);
		brokerageFirstView.setText(fansData.data.brokerage_first);
		secondBrokerageIdView.setText(fansData.data.second_brokerage_id);
		brokerageSecondView.setText(fansData.data.brokerage_second);
		thirdBrokerageIdView.setText(fansData.data.third_brokerage_id);
		brokerageThirdView.setText(fansData.data.brokerage_third);
		BitmapUtils loader = new BitmapUtils(this);
		loader.display(userPhoto, fansData.data.user_photo);
		// is_perfect is parsed as an int, so a non-numeric value throws NumberFormatException
		// here, after the text views are filled. Levels 1, 2 and 4 share the normal badge, 3 and 5
		// each get their own, and any other number leaves the icon unchanged.
		switch (Integer.parseInt(fansData.data.is_perfect)) {
		case 1:
		case 2:
			memberLevelIcon.setBackgroundResource(R.drawable.fx_normal_mb);
			break;

		case 3:
			memberLevelIcon.setBackgroundResource(R.drawable.fx_com_mb);
			break;

		case 5:
			memberLevelIcon.setBackgroundResource(R.drawable.fx_vip_mb);
			break;
		case 4:
			memberLevelIcon.setBackgroundResource(R.drawable.fx_normal_mb);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			FansDataActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending fetch so that its callback does not fill the views of a destroyed
		// activity.
		super.onDestroy();
		if (request != null && !request.isCancelled()) {
			request.cancel();
		}
	}
}
