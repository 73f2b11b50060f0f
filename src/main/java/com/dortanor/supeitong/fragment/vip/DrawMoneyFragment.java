/*
 * Withdraws account balance to a payout account. initViews fills the balance and the account for
 * the default payout type. The radio group switches withdrawType between "alipay" and "bank" and
 * refreshes the account label. The confirm button, guarded by a 1500 ms double-click check,
 * validates the amount in showWithdrawDialog and opens a confirmation dialog whose positive
 * listener receives the type and amount. submitWithdraw posts token, type, money and an optional
 * remark with a DrawMoneyRequestCallback. Both the back button and the first back press replace
 * this fragment with MyAccountFragment, and onDestroy cancels a pending request.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.SpUtils;

/**
 * 余额提现
 * 
 */
public class DrawMoneyFragment extends BaseFragment implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "DrawMoneyFragment";
	/**
	 * Starts as "alipay" to match initViews, which shows the Alipay account first.
	 */
	private String withdrawType = "alipay";
	private Button btConfirm;
	private EditText etMoney;
	private EditText etRemark;
	private RadioButton rbAlipay;
	private RadioButton rbWechat;
	private HttpUtils httpClient;
	private TextView tvAccount;
	private TextView tvMoney;
	private UserSettings userInfo;
	private AlertDialog.Builder dialogBuilder;
	private HttpHandler<String> httpCall;
	protected static final int MSG_SUCCESS = 1;
	protected static final int MSG_FAIL = 0;
	protected static final int MSG_ERROR = 2;
	protected static final int MSG_TIMEOUT = 0;
	protected static final int MSG_EXTRA = 3;
	Handler handler = new DrawMoneyHandler(this);//回调消息的句柄
	/**
	 * Makes handleBackPress replace the fragment only once; a later back press returns false and
	 * is left to the host.
	 */
	private boolean hasNavigated;
	long lastClickTime;
	long startTime;
	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_draw_money, null);
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		userInfo = new UserSettings(hostActivity);
		dialogBuilder = new AlertDialog.Builder(hostActivity);
		httpClient = new HttpUtils();
		RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
		rbAlipay = (RadioButton) rootView.findViewById(R.id.rb_alipay);
		rbWechat = (RadioButton) rootView.findViewById(R.id.rb_wechat);
		tvAccount = (TextView) rootView.findViewById(R.id.tv_account);
		tvMoney = (TextView) rootView.findViewById(R.id.tv_money);
		etRemark = (EditText) rootView.findViewById(R.id.et_remark);
		etMoney = (EditText) rootView.findViewById(R.id.et_money);
		btConfirm = (Button) rootView.findViewById(R.id.bt_confirm);
		LinearLayout llBack = (LinearLayout) rootView.findViewById(R.id.ll_back);
		
		// An empty balance only shows a toast; the rest of the setup still runs.
		if(TextUtils.isEmpty(userInfo.getUserMoney())) {
			Toast.makeText(hostActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
		} else {
			tvMoney.setText(userInfo.getUserMoney());
		}
			// "无" marks a missing account, and showWithdrawDialog checks the label text for that
			// exact string.
			if (TextUtils.isEmpty(userInfo.getAlipay())) {
				tvAccount.setText("无");
			} else {
				tvAccount.setText(userInfo.getAlipay());
			}
		
		
		llBack.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean handleBackPress() {
		if(hasNavigated) {
			return false;
		}
		replaceFragment(new MyAccountFragment(), null);
		hasNavigated = true;
		return true;
	}

	private void showWithdrawDialog(final String type) {
		
		final String money = etMoney.getText().toString();
		// Checks stop at the first failure: no account, empty amount, a leading zero (rejects "0"
		// and "012"), then below 100. E.g. "99" shows the minimum toast and "150" opens the
		// dialog. Integer.parseInt throws on text that is not a whole int.
		if("无".equals(tvAccount.getText())) {
			Toast.makeText(hostActivity, "请先设置账号信息", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(money)) {
			Toast.makeText(hostActivity, "无效的金额", Toast.LENGTH_SHORT).show();
		} else if(money.startsWith("0")) {
			Toast.makeText(hostActivity, "无效的金额", Toast.LENGTH_SHORT).show();
		} else if(Integer.parseInt(money)<100) {
			Toast.makeText(hostActivity, "最小提现金额为100", Toast.LENGTH_SHORT).show();
		} else {
			dialogBuilder.setTitle("余额提现");
			dialogBuilder.setCancelable(false);
			dialogBuilder.setMessage("确认提现金额");
			// Type and amount are fixed now, but the remark is read only in submitWithdraw, so
			// edits made while the dialog is open are still sent.
			dialogBuilder.setPositiveButton("确认", new DrawMoneyConfirmListener(this,type,money));
			dialogBuilder.setNegativeButton("取消", new DrawMoneyDismissListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * The "remarks" parameter is left out entirely when the remark field is empty.
	 */
	void submitWithdraw(String type,String money) {
		String remark = etRemark.getText().toString();
		String token = SpUtils.getString(hostActivity, "token", null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("type", type);
		params.addBodyParameter("money", money);
		if (!TextUtils.isEmpty(remark)) {
			params.addBodyParameter("remarks", remark);
		}
		String withdrawUrl = ApiConfig.TURN_OUT_MONEY_URL;
		httpCall = httpClient.send(HttpRequest.HttpMethod.POST,
				withdrawUrl, params,
				new DrawMoneyRequestCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			replaceFragment(new MyAccountFragment(), null);
			break;
		case R.id.bt_confirm:
			// When FastDoubleClick.isFastDoubleClick(1500) reports true, the tap is ignored and no
			// dialog opens.
			if(FastDoubleClick.isFastDoubleClick(1500)) {
				return;
			}
			showWithdrawDialog(withdrawType);
			break;
		}
	}
	@Override
	public void onDestroyView() {
		// Hides the soft keyboard before the view is torn down; peekDecorView returns null if the
		// window has no decor view yet, and then this is skipped.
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

		if (null != httpCall && !httpCall.isCancelled()) {
			httpCall.cancel();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId) {
		// Only these two ids change the type; any other checked id leaves withdrawType and the
		// label as they were.
		case R.id.rb_alipay:
			withdrawType = "alipay";
			if (TextUtils.isEmpty(userInfo.getAlipay())) {
				tvAccount.setText("无");
			} else {
				tvAccount.setText(userInfo.getAlipay());
			}
			break;
		case R.id.rb_bank_card:
			withdrawType = "bank";
			if (TextUtils.isEmpty(userInfo.getBankcard())) {
				tvAccount.setText("无");
			} else {
				tvAccount.setText(userInfo.getBankcard());
			}
			break;
		}
	}
}
