/*
 * Shows the user's balance, account and remaining VIP days, lets them pick a one-, two- or
 * three-year term, and sends a purchase request after a confirmation dialog. onCreate builds the
 * layout and hands off to initViews, which reads stored user values and wires every view. The
 * radio group keeps selectedYear and the displayed total in step, and the confirm button opens a
 * dialog with ChangeVIPConfirmListener and ChangeVIPCancelListener bound to this activity.
 * submitVip posts token and year with a ChangeVIPCallback and keeps the handle so onDestroy can
 * cancel it.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.ReleaseAgreementActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

/**
 * Lets the user buy VIP for one, two or three years. The yearly price comes from UserSettings, and
 * the total shown is price times the years selected.
 */
public class ChangeVIPActivity extends Activity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "ChangeVIPFragment";
	private TextView tvVipTime;
	private TextView tvMoney;
	private TextView tvPayMoney;
	private Button btConfirm;
	private RadioButton rbOne;
	private RadioButton rbTwo;
	private RadioButton rbThree;
	/**
	 * Defaults to "1" to match the initial total of one year's price, and is sent as the "year"
	 * body parameter.
	 */
	private String selectedYear = "1";

	private HttpUtils httpClient;
	private TextView tvAccount;
	/**
	 * This class only ever sets it to true (in submitVip); while true, the confirm button shows a
	 * toast instead of a dialog.
	 */
	boolean isRequesting = false;
	/**
	 * Yearly price as a whole number; totals are integer multiples, e.g. 98 per year gives 196 for
	 * two years.
	 */
	private int price;
	private AlertDialog.Builder dialogBuilder;

	private HttpHandler<String> httpCall;
	protected static final int MSG_SUCCESS = 1;
	protected static final int MSG_FAIL = 0;
	protected static final int MSG_ERROR = 2;
	protected static final int MSG_TIMEOUT = 3;
	private CheckBox cbAgree;
	private TextView tvRead;
	
	Handler handler = new ChangeVIPHandler(this);//回调消息的句柄
	boolean agreed = true;
	private boolean isSubmitting;
	NewLoginUtils loginUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_change_vip);
		initViews(savedInstanceState);
	}
	public void initViews(Bundle savedInstanceState) {
		UserSettings userInfo = new UserSettings(this);
		dialogBuilder = new AlertDialog.Builder(this);
		loginUtils = new NewLoginUtils(this);
		// Without a stored price, setup stops here: no views are looked up and no listeners are
		// set, so the screen does not respond to taps.
		if(TextUtils.isEmpty(userInfo.getVipMoney())) {
			Toast.makeText(this, "联网失败,请重启应用", Toast.LENGTH_SHORT).show();
			return;
		}
		// Integer.parseInt throws on a stored value that is not a whole int, such as "98.5".
		price = Integer.parseInt(userInfo.getVipMoney());
		httpClient = new HttpUtils();
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg);
		rbOne = (RadioButton) findViewById(R.id.rb_one);
		rbTwo = (RadioButton) findViewById(R.id.rb_two);
		rbThree = (RadioButton) findViewById(R.id.rb_three);
		tvAccount = (TextView) findViewById(R.id.tv_account);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		tvVipTime = (TextView) findViewById(R.id.tv_vip_time);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		tvRead = (TextView) findViewById(R.id.tv_read);
		cbAgree = (CheckBox) findViewById(R.id.cb_confirm);
		tvRead.setOnClickListener(this);
		llBack.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		tvMoney.setText(userInfo.getUserMoney());
		tvPayMoney.setText(price+"");
		tvAccount.setText(userInfo.getUserPhone());
		// An end time of "0" means not a member; any other value is shown followed by " 天".
		if("0".equals(userInfo.getEndTime())) {
			tvVipTime.setText("您还不是会员");
		} else {
			tvVipTime.setText(userInfo.getEndTime()+" 天");
		}
		
		cbAgree.setOnCheckedChangeListener(new ChangeVIPCheckListener(this));
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_confirm:
			if(isRequesting) {
				Toast.makeText(this, "已提交,请返回等待结果", Toast.LENGTH_SHORT).show();
				return ;
			}
			// agreed starts true and is changed only through ChangeVIPCheckListener on the
			// checkbox.
			if(agreed) {
				dialogBuilder.setTitle("开通VIP");
				dialogBuilder.setCancelable(false);
				dialogBuilder.setMessage("确认开通VIP");
				dialogBuilder.setPositiveButton("确认", new ChangeVIPConfirmListener(this));
				dialogBuilder.setNegativeButton("取消", new ChangeVIPCancelListener(this));
				
				// The single builder is reused, so each tap resets the title, message and both
				// buttons before show() creates a new dialog.
				dialogBuilder.show();
			} else {
				Toast.makeText(this, "请先阅读协议，并同意", Toast.LENGTH_SHORT).show();
			}
				break;
		case R.id.tv_read:
			startActivity(new Intent(ChangeVIPActivity.this,ReleaseAgreementActivity.class));
			break;
		}
	}

	final void submitVip() {
		isRequesting = true;
		// Token comes from SpUtils under key "token", with null passed as the default.
		String token = SpUtils.getString(ChangeVIPActivity.this, "token",
				null);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("year", selectedYear);
		
		String url = ApiConfig.RECHARGE_VIP_URL;
		// The handle is kept so onDestroy can cancel a request still in flight.
		httpCall = httpClient.send(HttpRequest.HttpMethod.POST,
				url, params,
				new ChangeVIPCallback(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		// Any other id leaves the year and total unchanged; e.g. rb_three with price 98 sets "3"
		// and shows "294".
		switch(checkedId) {
		case R.id.rb_one:
			this.selectedYear = "1";
			tvPayMoney.setText(price*1+"");
			break;
		case R.id.rb_two:
			this.selectedYear="2";
			tvPayMoney.setText(price*2+"");
			break;
		case R.id.rb_three:
			this.selectedYear="3";
			tvPayMoney.setText(price*3+"");
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels only a request that was started and is not already cancelled.
		if (null != httpCall && !httpCall.isCancelled()) {
			httpCall.cancel();
		}
	}
}
