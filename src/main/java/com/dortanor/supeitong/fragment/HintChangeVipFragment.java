/*
 * Shows a hint screen whose button either opens ChangeVIPActivity or, depending on the user's
 * stored auth flag, explains by toast why it cannot yet.
 */
package com.dortanor.supeitong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.fragment.vip.ChangeVIPActivity;

public class HintChangeVipFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Read once in initViews from UserSettings, so a change made later is seen only when initViews
	 * runs again.
	 */
	public int authStatus;//认证状态

	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_makemoney_hint, null);
		return rootView;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		
		Button button = (Button)rootView.findViewById(R.id.btn_swtich);
		button.setOnClickListener(this);
		UserSettings settings = new UserSettings(hostActivity);
		authStatus = settings.getUserFlag();
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.btn_swtich:
			// Flag 3 opens ChangeVIPActivity; 1, 2 and 4 each show a toast; any other value does
			// nothing.
			switch(authStatus){
			case 1:
				Toast.makeText(hostActivity, "请先点击“我的”完善资料", Toast.LENGTH_SHORT).show();
				break;
				case 2:
					Toast.makeText(hostActivity, "请等待认证审核通过", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					startActivity(new Intent(hostActivity,ChangeVIPActivity.class));
					break;
				case 4:
					Toast.makeText(hostActivity, "请先点击“我的”重新完善资料", Toast.LENGTH_SHORT).show();
					break;
			}
			break;
		}	
	}

}
