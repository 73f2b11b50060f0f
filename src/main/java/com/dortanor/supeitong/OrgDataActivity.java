/*
 * Collects a user role and agreement to terms, then opens UserRegActivity with roleId and roleName
 * in a Bundle. The commit button checks, in order, that a role name is present, that the role id
 * is not 4000, and that agreed is true. Back, either from the back row or the system key, starts
 * MainActivity and finishes.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;

public class OrgDataActivity extends Activity implements OnClickListener {

	protected static final String TAG = "OrgDataFragment";

	private View rootView;
	private SmartInputLine roleInput;
	private CheckBox confirmCheckBox;
	private Button commitButton;
	private LinearLayout backLayout;
	/**
	 * Starts as true, so commit passes the agreement check unless agreed is changed before commit
	 * is pressed.
	 */
	Boolean agreed = true;// 是否同意协议

	private String roleName;

	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_org_data);
		initViews(savedInstanceState);
	}

	public void initViews(Bundle savedInstanceState) {
		roleInput = (SmartInputLine) findViewById(R.id.cm_role);
		confirmCheckBox = (CheckBox) findViewById(R.id.cb_confirm);
		commitButton = (Button) findViewById(R.id.bt_commit);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		bindListeners();
	}

	private void bindListeners() {
		// The checkbox listener receives this activity; agreed is the flag that commit reads.
		confirmCheckBox.setOnCheckedChangeListener(new OrgDataCheckListener(this));
		commitButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = new Bundle();

		switch (v.getId()) {
		case R.id.ll_back:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.bt_commit:
			roleName = roleInput.getContent();
			// getDicKey must return an integer string, because parseInt throws
			// NumberFormatException on anything else, including an empty value.
			int role_id = Integer.parseInt(roleInput.getDicKey());
			if (TextUtils.isEmpty(roleName)) {
				Toast.makeText(this, "请先选中用户类型", Toast.LENGTH_SHORT).show();
			} else {
				// Role id 4000 gets a toast saying that service providers are not open yet, and
				// the screen stays open.
				if (role_id == 4000) {
					Toast.makeText(this, "配套服务商暂未开通,敬请期待",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!agreed) {
						Toast.makeText(this, "请先阅读并勾选确认框",
								Toast.LENGTH_SHORT).show();

					} else {
						MyLoger.i(TAG, "用户类型:" + roleName + "id:" + role_id
								+ "是否勾选:" + agreed);
						bundle.putInt("roleId", role_id);
						bundle.putString("roleName", roleName);
						intent = new Intent(this, UserRegActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}


				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity; starting MainActivity afterwards still puts
		// that screen in front.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
}
