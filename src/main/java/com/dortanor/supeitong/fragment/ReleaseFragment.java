/*
 * Routes the release tab by the user's verification flag and user type, both read from
 * UserSettings in createContentView. Flags 1 and 4 send the user to a data or registration screen
 * and finish the host activity. Flag 2 only shows a pending notice. Any other flag turns on fast
 * publish and swaps in the listing fragment for the user's type.
 */
package com.dortanor.supeitong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortanor.supeitong.OrgDataActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserRegActivity;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.fragment.vip.MyCarsFragment;
import com.dortanor.supeitong.fragment.vip.MyGoodsFragment;
import com.dortanor.supeitong.fragment.vip.MySupportFragment;

public class ReleaseFragment extends BaseFragment {
	private UserSettings userPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		userPrefs = new UserSettings(hostActivity);
		// Flags 1 and 4 return null after finishing the activity, so no content view is built.
		// Flag 2 and every other value inflate fragment_focus.
		int auth_status = userPrefs.getUserFlag();
		if (auth_status == 1) {
			Toast.makeText(hostActivity, "您需要先认证才能继续", Toast.LENGTH_SHORT)
					.show();
			startActivity(new Intent(getActivity(), OrgDataActivity.class));
			getActivity().finish();
			return null;
		} else if (auth_status == 2) {
			Toast.makeText(hostActivity, "认证正在审核中", Toast.LENGTH_SHORT)
					.show();
			return inflater.inflate(R.layout.fragment_focus, null);
		} else if (auth_status == 4) {
			Toast.makeText(hostActivity, "审核未通过,请重新认证", Toast.LENGTH_LONG)
					.show();
			Intent intent = null;
			// Types 100 to 400 return to UserRegActivity with flag=true; any other type goes to
			// OrgDataActivity.
			switch (userPrefs.getUserType()) {
			case 100:
			case 200:
			case 300:
			case 400:
				intent = new Intent(getActivity(), UserRegActivity.class);
				intent.putExtra("flag", true);
				break;
			default:
				intent = new Intent(getActivity(), OrgDataActivity.class);
				break;

			}
			startActivity(intent);
			getActivity().finish();
			return null;
		} else {

			// Types 100, 200, 300 and 400 each set fast publish and replace this fragment with
			// their own list screen, and type 300 gets MySourceFragment. Other types change
			// nothing but still get the focus layout.
			switch (userPrefs.getUserType()) {
			case 100:
				
				userPrefs.setFastPublish(true);
				replaceFragment(new  MyCarsFragment(), null);
				break;
			case 200:
				userPrefs.setFastPublish(true);
				replaceFragment(new  MyGoodsFragment(), null);
				break;
			case 300:
				userPrefs.setFastPublish(true);
				replaceFragment(new  MySourceFragment(), null);
				break;
			case 400:
				userPrefs.setFastPublish(true);
				replaceFragment(new  MySupportFragment(), null);
				break;
			default:
				break;

			}
			return inflater.inflate(R.layout.fragment_focus, null);
		}
	}

	@Override
	public void initViews(Bundle savedInstanceState) {

	}

}
