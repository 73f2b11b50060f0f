/*
 * Shows the About screen: a back control, a logo that opens QRCodeActivity on every third tap, and
 * an update button that posts the installed version name to the version endpoint. The reply goes
 * to VersionCheckCallback along with this activity. showUpdateDialog builds the upgrade prompt
 * from dialogMessage and cancelable, and wires its two buttons to UpgradeClickListener and
 * DismissAndFlagListener. AboutHandler also receives this activity, so these helpers work through
 * its fields.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;


public class AboutActivity extends Activity implements OnClickListener {
	private static final String TAG = "AboutActivity";
	private HttpUtils requestClient;
	/**
	 * Passed to setCancelable, so while it is false the prompt cannot be dismissed with the back
	 * key or by tapping outside it.
	 */
	Boolean   cancelable = false;
	/**
	 * Prevents duplicate checks: the first tap on the update button clears it, and later taps only
	 * show a toast until something sets it back to true.
	 */
	boolean   canUpdate =true;
	String    dialogMessage, updateHint, updateNote;
	protected static final int STATE_ONE = 1;
	protected static final int STATE_TWO = 2;
	protected static final int STATE_THREE = 3;
	protected static final int STATE_FOUR = 4;
	
	private int logoClickCount = 0;//logo点击次数
	private Button updateButton;
	Handler   handler = new AboutHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestClient = new HttpUtils();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		//initViews
		LinearLayout back=(LinearLayout)findViewById(R.id.ll_back);
		updateButton = (Button) findViewById(R.id.btn_update);
		ImageView logo = (ImageView) findViewById(R.id.logo);
		logo.setOnClickListener(this);
		back.setOnClickListener(this);
		updateButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.logo:
			// Counts taps and resets to zero on the third, so taps 3, 6 and 9 each open the QR
			// code screen.
			logoClickCount = logoClickCount +1;
			if (logoClickCount == 3) {
				logoClickCount=0;
				Intent intent = new Intent(AboutActivity.this, QRCodeActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_update:
			if (canUpdate) {
				requestUpdate();
				canUpdate = false;
			}else {
				Toast.makeText(AboutActivity.this, "您已开始更新", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * 请求更新
	 */
	private void requestUpdate() {
		String requestUrl = ApiConfig.VERSION_URL;
		MyLoger.i(TAG,"url:"+requestUrl);
		RequestParams params = new RequestParams();
		// Sent so the server can compare versions; it is an empty string when the package lookup
		// fails.
		params.addBodyParameter("user_version", getAppVersionName());
		requestClient.send(HttpMethod.POST, requestUrl, params, new VersionCheckCallback(this));
		
	}

	//获取版本信息
	private String getAppVersionName() {
		// Stays empty when getPackageInfo throws, so the request then carries an empty
		// user_version.
		String versionName="";
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	   /**
		 *  显示升级对话框  
		 */
		protected void showUpdateDialog() {
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请尽量在WIFI环境下更新");
			builder.setCancelable(cancelable);
			// When dialogMessage is null, the dialog has only a title and the two buttons.
			if (dialogMessage != null) {
				builder.setMessage(dialogMessage);
			}
			builder.setPositiveButton("马上升级", new UpgradeClickListener(AboutActivity.this));
			builder.setNegativeButton("以后再说", new DismissAndFlagListener(AboutActivity.this));
			builder.show();
		}

}
