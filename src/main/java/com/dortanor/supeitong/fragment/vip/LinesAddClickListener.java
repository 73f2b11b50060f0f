/*
 * Add button handler for the line list. It starts AddLinesActivity or AddLinesSubsidizeActivity,
 * depending on the fragment's published flag, with the extra flag set to false, where the edit
 * button passes true. Request code 100 returns the result to the fragment.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Intent;
import android.view.View;

import com.dortanor.supeitong.AddLinesActivity;
import com.dortanor.supeitong.AddLinesSubsidizeActivity;
import com.dortanor.supeitong.utils.MyLoger;

class LinesAddClickListener implements View.OnClickListener {

	final MyLinesFragment.LinesAdapter adapter;

	LinesAddClickListener(MyLinesFragment.LinesAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		MyLoger.i("MyLinesFragment", "ok");
		if (adapter.fragment.published) {
			Intent intent = new Intent(adapter.fragment.hostActivity,
					AddLinesActivity.class);
			intent.putExtra("flag", false);
			adapter.fragment.startActivityForResult(intent, 100);
		} else {
			Intent intent = new Intent(adapter.fragment.hostActivity,
					AddLinesSubsidizeActivity.class);
			intent.putExtra("flag", false);
			// The subsidiary screen gets the r_id of the first line, so lines must hold at least
			// one entry whenever published is false.
			intent.putExtra("r_id", adapter.fragment.lines.get(0).r_id);
			adapter.fragment.startActivityForResult(intent, 100);
		}
	}

}
