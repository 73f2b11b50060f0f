/*
 * Fills an agreement screen with the signed-in user name from UserSettings and a term from now
 * until 365 days later. It sets result code 200 with isRead true when it is created, so that
 * result is returned however the screen is closed. The back row only finishes the activity.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReleaseAgreementActivity extends Activity implements
		OnClickListener {
	private static final String TAG = "ReleaseAgreementActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_agreement);
		TextView yifangTextview;
		TextView now_timeTextView;
		TextView end_timeTextView;
		yifangTextview = (TextView) findViewById(R.id.tv_yifang);
		now_timeTextView = (TextView) findViewById(R.id.tv_now_time);
		end_timeTextView = (TextView) findViewById(R.id.tv_time);

		LinearLayout backlayout = (LinearLayout) findViewById(R.id.ll_back);
		backlayout.setOnClickListener(this);
		// UserSettings supplies the name shown as the second party.
		UserSettings userSession = new UserSettings(this);
		String userName = userSession.getUserName();
		yifangTextview.setText(userName + "(简称乙方)");
		long timeMillis = System.currentTimeMillis();
		Date nowDate = new Date(timeMillis);
		// 365*24*60*60 is 31,536,000 as an int; multiplying by 1000L widens to long, giving
		// 31,536,000,000 ms with no int overflow.
		Date endDate = new Date(timeMillis+365*24*60*60*1000L);
		// Both dates use the same 24-hour pattern with seconds, so the start and end times line
		// up.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowString = sdf.format(nowDate);
		String endString = sdf.format(endDate);
		now_timeTextView.setText(nowString);
		end_timeTextView.setText(endString);
		// 协议已展示给用户:返回时告诉调用者(ChangeAdsActivity, requestCode 100)已阅读
		setResult(200, new android.content.Intent().putExtra("isRead", true));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
