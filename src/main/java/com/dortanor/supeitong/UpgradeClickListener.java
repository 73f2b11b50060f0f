/*
 * Starts the app update when the dialog button is clicked. If external storage is mounted, it
 * starts UpdateService with a file name and a download URL taken from the activity's updateNote.
 * Otherwise it shows a toast asking the user to download the package from the website.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.dortanor.supeitong.service.UpdateService;
import com.dortanor.supeitong.utils.MyLoger;

class UpgradeClickListener implements
		android.content.DialogInterface.OnClickListener {

	final AboutActivity activity;

	UpgradeClickListener(AboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The state is compared with MEDIA_MOUNTED only, so read-only storage is treated as
		// unavailable.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MyLoger.i("AboutActivity", "点击升级");
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("Key_App_Name", "/supeitong.apk");
			// The extra keys must match those UpdateService reads.
			intent.putExtra("Key_Down_Url", activity.updateNote);
			activity.startService(intent);
		} else {
			Toast.makeText(activity, "没有sdcard,无法自动更新,请访问官网下载安装包", Toast.LENGTH_SHORT).show();
		}
	}
}
