/*
 * Converts account balance into 速币 at a rate stored in UserSettings. initViews wires the views,
 * fills the labels through showExchangeInfo and attaches an ExchangeAmountWatcher to the amount
 * field. The confirm button checks canSubmit, parses the balance back from the tvMoney label,
 * validates the entered amount and opens a confirmation dialog bound to this fragment.
 * submitExchange clears canSubmit and posts the token and amount with an
 * ExchangeSubiRequestCallback, keeping the handle for onDestroy to cancel.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

/**
 * 充值速币
 * 
 */
public class ExchangeSubiFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = "ExchangeSubiFragment";
	private TextView tvPhone;
	private TextView tvMoney;
	private TextView tvSubi;
	private TextView tvExStr;
	private Button btConfirm;
	private HttpUtils httpClient;

	/**
	 * Rate text from getExchangeSubi; it is package-visible along with etMoney and tvCountSubi.
	 */
	String rate;
	EditText etMoney;
	TextView tvCountSubi;
	private String phone;
	private String money;
	private AlertDialog.Builder dialogBuilder;
	private long startTime;
	private long endTime;
	private HttpHandler<String> httpCall;
	protected static final int MSG_SUCCESS = 1;
	protected static final int MSG_FAIL = 0;
	protected static final int MSG_ERROR = 2;
	protected static final int MSG_TIMEOUT = 3;
	Handler handler = new ExchangeSubiHandler(this);//回调消息的句柄
	NewLoginUtils loginUtils;
	/**
	 * Starts true and is cleared by submitExchange; nothing in this class sets it back.
	 */
	boolean canSubmit = true;
	private boolean hasNavigated;

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_exchange_subi, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		httpClient = new HttpUtils();
		loginUtils = new NewLoginUtils(hostActivity);
		dialogBuilder = new AlertDialog.Builder(hostActivity);
		tvPhone = (TextView) rootView.findViewById(R.id.tv_phone);
		tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
		tvSubi = (TextView) rootView.findViewById(R.id.tv_subi);
		tvExStr = (TextView) rootView.findViewById(R.id.tv_ex_str);
		etMoney = (EditText) rootView.findViewById(R.id.et_money);
		tvCountSubi = (TextView) rootView.findViewById(R.id.tv_count_subi);
		btConfirm = (Button) rootView.findViewById(R.id.bt_confirm);
		showExchangeInfo();
		LinearLayout llBack = (LinearLayout) rootView.findViewById(R.id.ll_back);
		llBack.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		etMoney.addTextChangedListener(new ExchangeAmountWatcher(this));
	}

	/**
	 * The first back press replaces this fragment with MyAccountFragment and returns true; later
	 * presses return false.
	 */
	@Override
	public boolean handleBackPress() {
		if(hasNavigated) {
			return false;
		}
		replaceFragment(new MyAccountFragment(), null);
		hasNavigated = true;
		return true;
	}

	private void showExchangeInfo() {
		UserSettings userInfo = new UserSettings(hostActivity);
		rate = userInfo.getExchangeSubi();
		// With no rate, only a toast is shown and the phone, balance, coin and rate labels are
		// left unfilled.
		if(TextUtils.isEmpty(rate)) {
			Toast.makeText(hostActivity, "联网失败,请重启应用", Toast.LENGTH_LONG).show();
		} else {
			tvPhone.setText(userInfo.getUserPhone());
			tvMoney.setText(userInfo.getUserMoney());
			tvSubi.setText(userInfo.getSubi());
			// E.g. a rate of "10" shows " 元  (1元 = 10 速币)".
			tvExStr.setText(" 元  (1元 = "+rate+" 速币)");
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_back:
			replaceFragment(new MyAccountFragment(), null);
			break;
		case R.id.bt_confirm:
			if(!canSubmit) {
				Toast.makeText(hostActivity, "已提交,请返回等待结果", Toast.LENGTH_SHORT).show();
				return;
			}
			// The balance is parsed back from the tvMoney label, so that label must hold a
			// numeric string.
			double money;
			try {
				money = Double.parseDouble(tvMoney.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(hostActivity, "联网失败,请重启应用", Toast.LENGTH_LONG).show();
				return;
			}
			String strExcMoney = etMoney.getText().toString();
			if(TextUtils.isEmpty(strExcMoney)) {
				Toast.makeText(hostActivity, "请输入兑换金额", Toast.LENGTH_SHORT).show();
				return;
			} else if(strExcMoney.startsWith("0")) {
				Toast.makeText(hostActivity, "无效的金额", Toast.LENGTH_LONG).show();
				return;
			}
			// The whole-number amount is compared with the double balance: with a balance of 50.5,
			// input 51 posts MSG_TIMEOUT to the handler and stops, while 50 goes on to the dialog.
			int strMoney = Integer.parseInt(etMoney.getText().toString());
			if(strMoney>money) {
				handler.sendEmptyMessage(MSG_TIMEOUT);
				return;
			}
			dialogBuilder.setTitle("充值速币");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setMessage("确认充值速币么?");
			dialogBuilder.setPositiveButton("确认", new ExchangeConfirmListener(this));
			dialogBuilder.setNegativeButton("取消", new ExchangeDismissListener(this));
			dialogBuilder.show();
			break;
		}
	}

	final void submitExchange() {
		canSubmit = false;
		String token = SpUtils.getString(hostActivity, "token",
				null);

		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// The amount is read again from etMoney when sending, not carried over from the check in
		// onClick.
		params.addBodyParameter("money", etMoney.getText().toString());
		String url = ApiConfig.CONVERT_SUBI_URL;
		httpCall = httpClient.send(HttpRequest.HttpMethod.POST,
				url, params,
				new ExchangeSubiRequestCallback(this));
	}
	@Override
	public void onDestroyView() {
		// Hides the soft keyboard while the window's decor view still exists.
		View v = getActivity().getWindow().peekDecorView();
		if (null != v) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
		}

		super.onDestroyView();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancels only a request that was started and is not already cancelled.
		if (null != httpCall && !httpCall.isCancelled()) {
			httpCall.cancel();
		}
	}

}
