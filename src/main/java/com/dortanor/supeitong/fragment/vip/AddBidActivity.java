/*
 * Screen for publishing a new tender: the user picks a picture, fills in the form fields and an
 * end date, then submits. A picture chosen through SelectPicActivity comes back in
 * onActivityResult, is decoded at reduced size, compressed to disk and uploaded with UploadUtil.
 * onUploadDone stores the returned server path in uploadedImagePath and reports to uiHandler.
 * submitBid checks hasPhoto and every field, then posts them to ApiConfig.ADD_TENDER_URL together
 * with that path. The submitReady flag stays false while a submission is being validated or sent,
 * and handleBidResponse sets it back so the user can try again.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布一个新招标信息
 */
public class AddBidActivity extends Activity implements DatePickerDialog.OnDateSetListener,
		View.OnClickListener, UploadUtil.OnUploadProcessListener {
	/**
	 * Message codes that onUploadDone sends to uiHandler to report the upload result.
	 */
	protected static final int MSG_UPLOAD_SUCCESS = 3;

	private static final int MSG_UPLOAD_FAILED = 4;

	private static final String TAG = "AddBidActivity";
	private SmartInputLine nameLine;
	private SmartInputLine companyLine;
	private SmartInputLine cityLine;
	private SmartInputLine goodsLine;
	private SmartInputLine payTypeLine;
	private EditText claimEditText;
	private TextView endTimeView;
	private String sjsId;
	private HttpHandler<String> currentRequest;
	private HttpUtils requestSender;
	private String photoPath = null;// 原始图片路径
	private String compressedPath = null;// 压缩图片路径
	private static final int SOURCE_CAMERA = 1;// 用来唯一标识请求拍照的结果码
	private static final int SOURCE_GALLERY = 2;// 用来唯一标识请求相册的结果码
	/**
	 * Used three ways: as the name argument for the compressed image, as the "type" upload
	 * parameter, and as the base of the local file name that uploadPhoto sends.
	 */
	private String uploadType = "tender";
	private UserSettings userSession;
	private EditText moneyEditText;
	private EditText memberEditText;
	ImageView companyPicView;
	private ProgressDialog progressDialog;
	private String uploadedImagePath = null;
	Bitmap previewBitmap;
	boolean hasPhoto = false;
	boolean submitReady = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_bid);
		userSession = new UserSettings(this);
		// Math.random() is in [0,1), so dU is in [1, 10001) and the cast gives an id from 1 to
		// 10000, fixed for the life of this screen.
		double dU = Math.random() * 10000 + 1;
		int iU = (int) dU;
		sjsId = String.valueOf(iU);// 随机数,随发布请求一起提交
		Button okButton = (Button) findViewById(R.id.bt_ok);
		moneyEditText = (EditText) findViewById(R.id.et_bid_money);
		memberEditText = (EditText) findViewById(R.id.et_bid_member);
		nameLine = (SmartInputLine) findViewById(R.id.cm_bid_name);
		companyLine = (SmartInputLine) findViewById(R.id.cm_bid_commpany);
		cityLine = (SmartInputLine) findViewById(R.id.cm_bid_city);
		goodsLine = (SmartInputLine) findViewById(R.id.cm_bid_goods);
		payTypeLine = (SmartInputLine) findViewById(R.id.cm_bid_pay_type);
		claimEditText = (EditText) findViewById(R.id.et_claim);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		TextView title = (TextView) findViewById(R.id.tv_ok);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.ll_back);
		companyPicView = (ImageView) findViewById(R.id.iv_com_pic);
		requestSender = new HttpUtils();
		backBtn.setOnClickListener(this);
		okButton.setOnClickListener(this);
		title.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		companyPicView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.tv_ok:
		case R.id.bt_ok:
			// Clearing the flag before submitBid turns a second tap into a warning toast instead
			// of a duplicate post.
			if (submitReady) {
				submitReady = false;
				submitBid();
			} else {
				Toast.makeText(this, "请不要心急", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_end_time:
			showEndDatePicker();
			break;
		case R.id.iv_com_pic:
			// Request code 10 is not checked on return; onActivityResult reacts only to result
			// code 200.
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 10);
			break;
		}
	}

	private void showEndDatePicker() {
		final Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date());
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		DatePickerDialog dialog = new DatePickerDialog(this, this, mYear,
				mMonth, mDay);
		// Setting the minimum to the current instant stops the dialog from offering any day before
		// today.
		dialog.getDatePicker().setMinDate(c.getTime().getTime());
		dialog.show();
	}

	private void submitBid() {
		// The city check uses the displayed text, but the post sends the dictionary key from
		// getDicKey.
		String bidProjectName = nameLine.getContent();
		String companyName = companyLine.getContent();
		String bidCity = cityLine.getContent();
		String bidCityKey = cityLine.getDicKey();
		String bidGoodsFormat = goodsLine.getContent();
		String bidPayType = payTypeLine.getContent();
		String bidClaim = claimEditText.getText().toString();
		String bidEndTime = endTimeView.getText().toString();
		String companyMoney = moneyEditText.getText().toString();
		String companyMember = memberEditText.getText().toString();
		// Checks run in screen order and stop at the first gap; each failing branch sets
		// submitReady back to true, or the form could never be submitted again.
		if (!hasPhoto) {
			Toast.makeText(this, "请先上传图片", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidProjectName)) {
			Toast.makeText(this, "请填写招标项目名称", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(companyName)) {
			Toast.makeText(this, "请填写招标公司名称", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidCity)) {
			Toast.makeText(this, "请选择招标城市", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidGoodsFormat)) {
			Toast.makeText(this, "请填写标的物规格", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(companyMoney)) {
			Toast.makeText(this, "请填写注册资金", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(companyMember)) {
			Toast.makeText(this, "请填写人员数量", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidPayType)) {
			Toast.makeText(this, "请填写付款方式", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidEndTime)) {
			Toast.makeText(this, "请选择截止日期", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else if (TextUtils.isEmpty(bidClaim)) {
			Toast.makeText(this, "请填写具体要求", Toast.LENGTH_SHORT).show();
			submitReady = true;
		} else
		{
			// Falls back to null when no token is stored; the server rejects an expired token with
			// status 40001.
			String token = SpUtils.getString(this, "token", null);
			String addTenderUrl = ApiConfig.ADD_TENDER_URL;// 常量

			RequestParams params = new RequestParams();
			params.addBodyParameter("token", token);
			params.addBodyParameter("sjs", sjsId);
			params.addBodyParameter("project_name", bidProjectName);
			params.addBodyParameter("company_name", companyName);
			params.addBodyParameter("tender_city", bidCityKey);
			params.addBodyParameter("tender_format", bidGoodsFormat);
			params.addBodyParameter("company_money", companyMoney);
			params.addBodyParameter("company_user", companyMember);
			params.addBodyParameter("payment_method", bidPayType);
			params.addBodyParameter("end_time", bidEndTime);
			params.addBodyParameter("remarks", bidClaim);
			// This is the server path from the last successful upload, not the local file.
			params.addBodyParameter("tender_image", uploadedImagePath);
			currentRequest = requestSender.send(HttpMethod.POST, addTenderUrl,
					params, new AddBidCallback(this));
		}
	}

	/**
	 * submitReady is reset first, so the user can resubmit after any status and after a JSON
	 * error. Status 200 returns result code 201 to the caller and closes the screen; 40001 starts
	 * a fresh login; 50001 is only logged; any other status shows a generic network error.
	 */
	protected void handleBidResponse(String responseInfo) {
		submitReady = true;
		try {
			JSONObject obj = new JSONObject(responseInfo);
			MyLoger.i(TAG, "obj:" + obj.toString());
			int status = obj.getInt("status");
			if (status == 200) {
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				this.setResult(201,new Intent());
				finish();
			} else if (status == 201) {
				Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			} else if (status == 40001) {
				MyLoger.i(TAG, "token失效");
				NewLoginUtils.login(this);
			} else if (status == 50001) {
				MyLoger.e(TAG, "重复提交");
			} else {
				Toast.makeText(this, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			MyLoger.i(TAG, "json解析出错");
			e.printStackTrace();
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so one is added, and no padding is done: year Y, monthOfYear
		// 2, day 5 becomes "Y-3-5".
		endTimeView.setText(new StringBuilder().append(Integer.toString(year))
				.append("-").append(Integer.toString(monthOfYear + 1))
				.append("-").append(Integer.toString((dayOfMonth))).toString());
	}

	/**
	 * 对返回结果进行压缩处理
	 */
	@SuppressWarnings("unused")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker reports success with 200 and puts the file path under "photo_path". hasPhoto
		// is cleared at once, so a new pick cancels any earlier confirmed photo.
		if (resultCode == 200) {
			hasPhoto = false;
			photoPath = data.getStringExtra("photo_path");
			// 获取到图片原来的大小
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode returns no pixels and fills only outWidth and outHeight, which
			// are used to choose the sample size.
			options.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
			int oldX = options.outWidth;
			int oldY = options.outHeight;
			MyLoger.i(TAG, "oldX" + oldX + "Y" + oldY);
			if (oldY > 640 || oldX > 480) {
				// Both divisions are integer divisions, truncated before the float multiply. For
				// example, 1000x1300 gives X=2 and Y=2, so inSampleSize is 2. For 500x600, X=1 and
				// Y=0, so the sample size is 1 even though the width is over 480.
				float X = oldX / 480 * 1.0f;
				float Y = oldY / 640 * 1.0f;
				MyLoger.i(TAG, "X" + X + "Y" + Y);
				float max = Math.max(X, Y);
				options.inSampleSize = (int) max;
				MyLoger.i(TAG, "max:" + (int) max);
			} else {
				options.inSampleSize = 1;
			}
			// The same options object is reused for the real decode, now with the chosen
			// inSampleSize.
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(photoPath, options);
				if (bitmap == null) {
					Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				int newWidth = bitmap.getWidth();
				int newHeight = bitmap.getHeight();
				System.out.println(newWidth + "   " + newHeight);
				// 生成压缩的图片
				compressedPath = BitmapTools.compressImgeToDisk(bitmap, 70,
						uploadType);
				// The full-size bitmap is released right after compression, because only the copy
				// on disk is used from here on.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					// 回收并且置为null
					bitmap = null;
				}
				System.gc();
			} catch (OutOfMemoryError e) {
				Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			File file = new File(compressedPath);
			long length = file.length();
			System.out.println("new!!!!!!:" + length);
			// A further 1-in-5 sample keeps the preview bitmap small. The options still have
			// inJustDecodeBounds false, so real pixels are decoded.
			options.inSampleSize = 5;
			previewBitmap = BitmapFactory.decodeFile(compressedPath, options);

			MyLoger.i(TAG, "最终选择的图片=" + compressedPath);
			uploadPhoto(uploadType);
		}
	}

	private void uploadPhoto(String type) {
		// A user id of "0" stops the upload with a toast, so no progress dialog is shown.
		if ("0".equals(userSession.getUserId())) {
			Toast.makeText(AddBidActivity.this, "上传失败!请重新启动速配通再试",
					Toast.LENGTH_LONG).show();
		} else {
			// onUploadDone closes this dialog, so it stays open until UploadUtil calls back.
			progressDialog = ProgressDialog.show(AddBidActivity.this,
					"正在上传文件...", "文件上传中,请稍后");

			// This screen is registered as the listener on the shared UploadUtil instance before
			// the upload starts.
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(AddBidActivity.this);
			String remoteURL = ApiConfig.UPLOAD_IMAGE_URL;
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userSession.getUserId());
			params.put("type", type);
			String sdPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// The file sent is the one at the external storage root named after the type, here
			// "<root>/tender.jpg".
			String localPath = sdPath + "/" + type + ".jpg";
			uploadUtil.uploadFile(localPath, "image", remoteURL, params);
		}
	}
	@Override
	public void onUploadDone(int responseCode, String message) {
		// The progress dialog is closed before parsing. On malformed JSON, the failure message is
		// sent.
		progressDialog.dismiss();
		MyLoger.i(TAG, "message" + message);
		try {
			JSONObject obj = new JSONObject(message);
			// Only status 200 counts as success; any other status and any parse error both send
			// MSG_UPLOAD_FAILED.
			int status = obj.getInt("status");
			if (status == 200) {
				// The path is stored before the message is sent, so handling MSG_UPLOAD_SUCCESS
				// can rely on it.
				uploadedImagePath = obj.getString("path");
				uiHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
			} else {
				uiHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
		}
	}

	/**
	 * Progress and start callbacks are required by the listener interface; this screen ignores
	 * them.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Created when the activity is built and passed this activity; every upload result reaches the
	 * UI through it.
	 */
	private Handler uiHandler = new AddBidHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A tender post still in flight is cancelled when the screen is destroyed.
		if (currentRequest != null && !currentRequest.isCancelled()) {
			currentRequest.cancel();
		}
	}
}
