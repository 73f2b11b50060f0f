/*
 * Shows the account-security screen, with a back control and an entry that opens the
 * password-reset screen. A CloseActivityReceiver for the "close" action is registered in onCreate
 * and unregistered in onDestroy, so it receives broadcasts with that action while this screen
 * exists.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortanor.supeitong.receiver.CloseActivityReceiver;

public class AccountSafeActivity extends Activity implements OnClickListener {
	private CloseActivityReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_safe);
		LinearLayout back=(LinearLayout)findViewById(R.id.ll_back);
		RelativeLayout fix = (RelativeLayout) findViewById(R.id.rl_fix_password);
		back.setOnClickListener(this);
		fix.setOnClickListener(this);
		closeReceiver = new CloseActivityReceiver(AccountSafeActivity.this);
		//实例化意图过滤器
		IntentFilter filter = new IntentFilter("close");
		//注册广播接收器
		this.registerReceiver(closeReceiver, filter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.rl_fix_password:
			Intent intent = new Intent(AccountSafeActivity.this, SettingCenterForgetPwdActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registerReceiver call in onCreate. Skipping it leaks the receiver,
		// which holds this activity.
		this.unregisterReceiver(closeReceiver);
	}

}
