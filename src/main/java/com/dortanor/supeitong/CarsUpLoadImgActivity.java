/*
 * Lets the user pick two photos for one launch, shrink and upload each, then submit the returned
 * server paths with a located address. initViews builds the views and calls startLocation, which
 * starts a location client and posts for the launch's existing images. The first location fix that
 * carries a city fills address once. Tapping a photo slot sets picType and opens
 * SelectPicActivity. onActivityResult downsamples and compresses the picked file, shows a preview
 * and calls uploadPhoto, whose reply reaches onUploadDone and is stored in uploadedPaths under
 * picType before a message goes to the handler. picType is shared by that whole chain, so it must
 * name the same slot from the tap until onUploadDone runs.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.UploadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarsUpLoadImgActivity extends Activity implements
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	protected static final String TAG = "CarsUpLoadImgActivity";

	private LocationClient locationClient;

	private UserSettings userInfo;

	/**
	 * Message codes for the handler; onUploadDone sends MSG_UPLOAD_OK on a status of 200 and
	 * MSG_UPLOAD_FAILED otherwise.
	 */
	protected static final int MSG_LOCATION_READY = 1;

	protected static final int MSG_UPLOAD_OK = 2;

	private static final int MSG_SUBMIT_OK = 4;

	private TextView tvAddress;

	/**
	 * Request codes for SelectPicActivity; onActivityResult uses them to choose which preview and
	 * counter a picked photo updates.
	 */
	public static final int REQUEST_PIC_ONE = 6;
	public static final int REQUEST_PIC_TWO = 7;

	private Bundle extras;

	private ProgressDialog uploadDialog;

	private static final int MSG_SUBMIT_FAILED = 5;

	private static final int MSG_DELAYED = 9;

	private static final int MSG_RETRY = 8;

	private HttpUtils httpClient;
	private String launchId;

	/**
	 * Progress of slot one: 0 at start and set to 1 by each pick. checkUploads needs at least 3,
	 * submitOrder sends the slot's path only at exactly 3, and both slots at 4 closes the screen
	 * without a request.
	 */
	int countOne = 0;

	int countTwo = 0;

	com.google.gson.Gson gson;

	LoadFast loadFast;

	private String address;

	private String photoPath = null;

	private String compressedPath = null;

	private static final int MSG_UPLOAD_FAILED = 3;

	/**
	 * Server paths from onUploadDone, keyed by the picType value (invoice, loading,
	 * unloading_order or unloading_image); submitOrder reads them back by the same keys.
	 */
	private Map<String, String> uploadedPaths = new HashMap<String, String>();

	String picType;
	ImageView picOne;
	ImageView picTwo;
	Button btnOk;
	/**
	 * Receives the upload result codes above, so results are handled through its message queue
	 * rather than inside onUploadDone.
	 */
	Handler handler = new UploadImgHandler(this);

	String hintOne;

	String hintTwo;

	BitmapUtils loadingHelper;

	TextView tvOne;
	TextView tvTwo;

	LinearLayout llAll;

	TextView tvAddressTitle;

	ProgressBar progressBar;

	/**
	 * True until the first fix that carries a city; later fixes are then ignored, so address is
	 * set only once.
	 */
	private boolean locationPending = true;

	public LocationListener locationListener = new LocationListener();

	private HttpHandler<String> pendingRequest;

	public class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null && locationPending) {
				// A fix with no city leaves address as it was and keeps waiting for a later fix.
				if (TextUtils.isEmpty(location.getCity())) {
					MyLoger.i(TAG, "空了");
				} else {
					// Cleared before the text is set, so a later callback can no longer overwrite
					// the address.
					locationPending = false;
					address = location.getAddrStr();
					MyLoger.i(TAG, address);
					tvAddress.setText(address);
				}
			}
		}

		public void handleLocation(BDLocation location) {

		}

	}

	/**
	 * 订单类型: 1、2 上传发票和装货照片, 3、4 上传卸货单和卸货照片
	 */
	int flag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cars_upload_img);
		initViews(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public void initViews(Bundle savedInstanceState) {

		userInfo = new UserSettings(CarsUpLoadImgActivity.this);

		loadFast = new LoadFast(CarsUpLoadImgActivity.this);

		loadingHelper = new BitmapUtils(CarsUpLoadImgActivity.this);

		gson = new com.google.gson.Gson();

		extras = getIntent().getExtras();

		// getExtras returns null for an intent without extras, so the caller must supply launch_id
		// or this line throws.
		launchId = extras.getString("launch_id");
		MyLoger.i(TAG, launchId);

		MyLoger.e(TAG, "flag:" + flag);

		httpClient = new HttpUtils();

		picOne = (ImageView) findViewById(R.id.iv_pic_one);

		tvOne = (TextView) findViewById(R.id.tv_one);

		tvTwo = (TextView) findViewById(R.id.tv_two);

		tvAddress = (TextView) findViewById(R.id.tv_address);

		tvAddressTitle = (TextView) findViewById(R.id.tv_address_title);

		picTwo = (ImageView) findViewById(R.id.iv_pic_two);

		llAll = (LinearLayout) findViewById(R.id.ll_all);

		btnOk = (Button) findViewById(R.id.bt_ok);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);

		picOne.setOnClickListener(this);

		picTwo.setOnClickListener(this);

		btnOk.setOnClickListener(this);

		llBack.setOnClickListener(this);

		// Runs last because startLocation needs launchId, httpClient and the views found above.
		startLocation();
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Shows the loading view and hides the content area; this method does not make llAll
		// visible again.
		loadFast.startLoad();
		llAll.setVisibility(View.GONE);
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Rescan interval of one hour (60 * 60 * 1000 = 3,600,000 ms); with locationPending only
		// the first usable fix counts anyway.
		option.setScanSpan(60 * 60 * 1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();
		MyLoger.i(TAG, "执行");
		RequestParams params = new RequestParams();
		params.addBodyParameter("launch_id", launchId);
		MyLoger.i(TAG, "launch_id:" + launchId);
		// This POST runs alongside the location request, and its reply goes to
		// CarsImageInfoCallback.
		httpClient.send(HttpMethod.POST, ApiConfig.LOOK_LAUNCH_IMAGE_URL, params,
				new CarsImageInfoCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_back:
			finish();
			break;

		// 检测是否已经上传,未上传完成提示用户先上传
		case R.id.bt_ok:

			checkUploads();

			break;

		// 第一张照片上传
		case R.id.iv_pic_one:

			// Slot one uploads as invoice for flags 1 and 2 and as unloading_order otherwise;
			// picType also names the compressed file and keys the returned path.
			if (flag == 1 || flag == 2) {
				picType = "invoice";
			} else {
				picType = "unloading_order";
			}

			startActivityForResult(new Intent(this, SelectPicActivity.class),
					REQUEST_PIC_ONE);
			break;

		// 第二张照片上传
		case R.id.iv_pic_two:

			if (flag == 1 || flag == 2) {
				picType = "loading";
			} else {
				picType = "unloading_image";
			}

			startActivityForResult(new Intent(this, SelectPicActivity.class),
					REQUEST_PIC_TWO);
			break;
		default:
			break;
		}
	}

	private void checkUploads() {
		// Slot one is checked before slot two, so at most one hint toast shows per tap.
		if (countOne < 3) {
			Toast.makeText(getApplicationContext(), "请先上传" + hintOne,
					Toast.LENGTH_SHORT).show();
		} else if (countTwo < 3) {
			Toast.makeText(getApplicationContext(), "请先上传" + hintTwo,
					Toast.LENGTH_SHORT).show();
		} else {
			MyLoger.d(TAG, "OK");
			submitOrder();
		}
	}

	/** 请求接口,开始提交订单 **/
	private void submitOrder() {
		// An empty user id stops here with a toast and no request is sent.
		if (TextUtils.isEmpty(userInfo.getUserId())) {
			Toast.makeText(CarsUpLoadImgActivity.this, "上传失败!请重新启动速配通再试",
					Toast.LENGTH_LONG).show();
			return;
		}
		// Both slots at 4 leave nothing to send, so the activity closes without a request.
		if (countOne == 4 && countTwo == 4) {
			// 两组图片都已上传完成,则直接返回
			finish();
			return;
		}

		// Each slot's path is added only when its counter is exactly 3, so a slot at 4 is left out
		// of the body.
		RequestParams params = new RequestParams();
		String url = ApiConfig.AGREEMENT_UPLOAD_CAR_URL;

		// Only flags 1 and 3 send the address, which is still null if no fix with a city has
		// arrived.
		if (flag == 1 || flag == 3) {

			params.addBodyParameter("image_address", address);
		}

		// 保存已上传的照片地址
		if (countOne == 3) {
			if (flag == 1 || flag == 2) {
				params.addBodyParameter("invoice", uploadedPaths.get("invoice"));

			} else if (flag == 3 || flag == 4) {
				params.addBodyParameter("unloading_order", uploadedPaths.get("unloading_order"));
			}
		}
		if (countTwo == 3) {
			if (flag == 1 || flag == 2) {
				params.addBodyParameter("loading", uploadedPaths.get("loading"));
			} else if (flag == 3 || flag == 4) {
				params.addBodyParameter("unloading_image", uploadedPaths.get("unloading_image"));

			}
		}
		params.addBodyParameter("launch_id", launchId);
		params.addBodyParameter("user_id", userInfo.getUserId());
		// The handle is kept so onDestroy can cancel this request if the activity goes away first;
		// the reply goes to CarsUploadCallback.
		pendingRequest = httpClient.send(HttpMethod.POST, url, params,
				new CarsUploadCallback(this));
	}

	/**
	 * 上传图片到服务器
	 */
	private void uploadPhoto() {
		// A user id of "0" is refused here with a toast; no dialog is shown and no upload starts.
		if ("0".equals(userInfo.getUserId())) {
			Toast.makeText(CarsUpLoadImgActivity.this, "上传失败!请重新启动速配通再试",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog stays up until onUploadDone dismisses it.
		uploadDialog = ProgressDialog.show(this, "正在上传文件...", "文件上传中,请稍后");
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(CarsUpLoadImgActivity.this);
		String paramsUrl = ApiConfig.UPLOAD_IMAGE_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", picType);
		params.put("user_id", userInfo.getUserId());

		// The file is located by picType alone: external storage root plus picType.jpg, sent under
		// the form field name image together with type and user_id.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fileName = "image";
		String url = path + "/" + picType + ".jpg";

		uploadUtil.uploadFile(url, fileName, paramsUrl, params);
	}

	/**
	 * 接受返回的图片的地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 200 with data is handled; any other code just goes to super.
		if (resultCode == 200 && data != null) {
			photoPath = data.getStringExtra("photo_path");

			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the size: with inJustDecodeBounds the decode fills outWidth
			// and outHeight and returns no bitmap.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);

			int oldX = options.outWidth;
			@SuppressWarnings("unused")
			int oldY = options.outHeight;

			// The target box is 640x480 for landscape or square images and 480x640 for portrait.
			int x = 640;
			int y = 480;

			if (options.outWidth < options.outHeight) {
				x = 480;
				y = 640;
			}

			MyLoger.i(TAG, "oldX" + oldX + "Y" + oldY);

			if (oldY > y || oldX > x) {
				// Both divisions are on ints, so the fraction is dropped before the float
				// multiply. Example: a 3000x4000 portrait gives 3000/480 = 6 and 4000/640 = 6, so
				// inSampleSize is 6; a 700x500 landscape gives 700/640 = 1 and 500/480 = 1, so 1.
				float ratioX = oldX / x * (1.0f);
				float ratioY = oldY / y * (1.0f);

				MyLoger.i(TAG, "X" + ratioX + "Y" + ratioY);

				// The larger ratio wins, so the side that exceeds its target most decides the
				// sample size.
				options.inSampleSize = (int) Math.max(ratioX, ratioY);

				MyLoger.i(TAG, "max:" + (int) Math.max(ratioX, ratioY));

			} else {
				options.inSampleSize = 1;
			}

			options.inJustDecodeBounds = false;
			try {
				// Second pass decodes pixels at that sample size. A null result or an
				// OutOfMemoryError shows a toast and abandons the pick, leaving the counters and
				// previews unchanged.
				bitmap = BitmapFactory.decodeFile(photoPath, options);
				if (bitmap == null) {
					Toast.makeText(CarsUpLoadImgActivity.this, "图片读取失败",
							Toast.LENGTH_SHORT).show();
					return;
				}

				int x1 = bitmap.getWidth();
				int y1 = bitmap.getHeight();
				System.out.println(x1 + "   " + y1);

				// Compresses at quality 70 under a name taken from picType and returns the path it
				// wrote; the decoded bitmap is recycled right after, since only the file is needed
				// from here on.
				compressedPath = BitmapTools.compressImgeToDisk(bitmap, 70,
						picType);

				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				System.gc();
			} catch (OutOfMemoryError e) {
				Toast.makeText(CarsUpLoadImgActivity.this, "图片读取失败",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// A failed decode above returns early, so compressedPath comes from this pick.
			File file = new File(compressedPath);
			long length = file.length();
			System.out.println("new!!!!!!:" + length);

			int ratio = 5;

			// The preview is decoded again from the compressed file with inSampleSize 5;
			// inJustDecodeBounds is still false, so pixels load.
			options.inSampleSize = ratio;
			bitmap = BitmapFactory.decodeFile(compressedPath, options);
			MyLoger.i(TAG, "最终选择的图片=" + compressedPath);
			switch (requestCode) {
			case REQUEST_PIC_ONE:

				picOne.setImageBitmap(bitmap);

				// A new pick puts the slot back to 1, below the 3 that checkUploads needs, even if
				// the slot had reached 3 before.
				countOne = 1;
				btnOk.setText("提交");

				break;

			case REQUEST_PIC_TWO:

				picTwo.setImageBitmap(bitmap);
				countTwo = 1;
				btnOk.setText("提交");

				break;

			default:
				break;
			}
			// The upload runs for the slot that picType was last set to by onClick.
			uploadPhoto();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {

		// The response must be JSON with an integer status. On 200, path is stored under the
		// current picType. A body that is not JSON logs and sends MSG_UPLOAD_FAILED.
		uploadDialog.dismiss();
		MyLoger.i(TAG, "message" + message);
		try {
			JSONObject json = new JSONObject(message);
			int code = json.getInt("status");
			switch (code) {
			case 200:
				String path = json.getString("path");

				// picType is read at completion time, so it must still name the slot this upload
				// belongs to.
				uploadedPaths.put(picType, path);
				handler.sendEmptyMessage(MSG_UPLOAD_OK);
				break;

			default:
				MyLoger.i(TAG, code + "");
				handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
				break;
			}
		} catch (JSONException e) {

			e.printStackTrace();
			handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and cancels a submitOrder request that has not finished.
		if (locationClient != null) {
			locationClient.stop();
		}

		if (pendingRequest != null && !pendingRequest.isCancelled()) {
			pendingRequest.cancel();
		}
	}
}
