/*
 * Collects a user's supplementary registration data (name, id number, a face photo and an id-card
 * photo) and sends it to the server. The screen has two modes. When the stored user flag is 4, the
 * saved data is fetched and filled in. Otherwise the role comes from the Intent extras and the
 * phone from preferences. Each photo goes through the same steps: pick in SelectPicActivity,
 * decode and compress in onActivityResult, upload in uploadPhoto. The upload ends in onUploadDone,
 * which records the server path and messages the handler. Two state ints track this progress, and
 * the final submit in validateAndSubmit and submitRegistration is allowed only once both reach the
 * uploaded stage.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.UserGoodsRegInfo;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;
import com.dortanor.supeitong.utils.UploadUtil.OnUploadProcessListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class _GoodsAndSuppRegActivity extends Activity implements
		OnClickListener, OnUploadProcessListener {
	// 裁剪请求码(图片的截取)
	private static final int REQUEST_CROP = 3;
	// 请求从用户相册中选择图片的请求码
	public static final int REQUEST_PICK_USER_PHOTO = 7;
	/**
	 * Request codes routed in onActivityResult: the user photo (7) is sent on to the crop screen,
	 * whose result returns with REQUEST_CROP (3). The id photo (8) is decoded directly.
	 */
	public static final int REQUEST_PICK_ID_PHOTO = 8;
	private static final int REQUEST_ID_CARD_CROP = 9;
	protected static final String TAG = "GoodsAndSuppRegActivity";

	/**
	 * Only STATE_PENDING is sent here, as the handler message for a failed upload. It shares the
	 * value 3 with REQUEST_CROP, but the two are used on separate channels.
	 */
	private static final int STATE_PENDING = 3;
	private static final int STATE_UPLOADING = 4;
	private static final int STATE_UPLOADED = 5;
	private static final int STATE_FAILED = 6;
	private static final int STATE_DONE = 10;

	private HttpUtils httpClient;
	ProgressBar progressBar;

	// 手机号码输入框
	private SmartInputLine phoneLine;
	// 姓名输入框
	private SmartInputLine nameLine;
	private TextView tipsText;// 提示文字
	// 身份证号码输入框
	private SmartInputLine idCardLine;

	/**
	 * MSG_UPLOAD_DONE is what the handler receives after a successful upload.
	 */
	protected static final int MSG_UPLOAD_START = 1;
	protected static final int MSG_UPLOAD_DONE = 2;
	// 角色
	private TextView roleText;

	/** 个人正面照 */
	private ImageView userPhoto;

	/** 身份证正面 */
	private ImageView idCardImage;

	/** 选择的图片的类型 identification:身份证 userface:个人正面照 */
	private String photoType;

	Gson gson;
	UserGoodsRegInfo regInfo;
	private ProgressDialog progressDialog;
	private String roleId;
	private String roleName;
	private Bundle extras;
	// 个人正面照
	Button uploadMyButton;
	// 身份证照
	Button uploadIdButton;
	// 提交按钮
	private Button okButton;
	UserSettings userSession;
	/**
	 * Both states only ever grow through 0, then 1, then 2, then 3, unless a new photo is picked.
	 * fillRegInfo sets 4 for data loaded from the server. Checks written as ">= 3" treat 4 as
	 * uploaded, while submitRegistration adds a photo path only at exactly 3.
	 */
	int userPhotoState = 0; // 0(未选择照片) 1(已选择照片) 2(正在上传) 3(上传完成)
	int idCardState = 0; // 0(未选择照片) 1(已选择照片) 2(正在上传) 3(上传完成)
	private String photoPath = null;
	private String compressedPath = null; // 选择图片压缩路径
	/**
	 * Keyed by the "type" the server echoes back ("userface" or "identification");
	 * submitRegistration reads the two entries.
	 */
	private Map<String, String> uploadedPaths = new HashMap<String, String>(); // 已上传路径
	/**
	 * Chooses where back navigation goes: MainActivity when true, otherwise OrgDataActivity.
	 */
	private boolean isFlag = false; // 返回时是否跳转到主界面

	/**
	 * The handler is given this activity and receives MSG_UPLOAD_DONE or STATE_PENDING from
	 * onUploadDone.
	 */
	Handler handler = new GoodsAndSuppRegHandler(this);
	/**
	 * Set when an upload starts, then overwritten with the type from the server reply in
	 * onUploadDone.
	 */
	String uploadType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_and_supp_reg);
		phoneLine = (SmartInputLine) findViewById(R.id.wl_b_phone);

		// phoneLine is looked up first because loadRole, reached through initViews, writes into
		// it.
		initViews(savedInstanceState);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, so the phone field stays disabled even if something enabled
		// it in between.
		phoneLine.setIs_Enabled(false);
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 初始化组件
	 * 
	 * @param savedInstanceState
	 */
	public void initViews(Bundle savedInstanceState) {
		userSession = new UserSettings(this);
		httpClient = new HttpUtils();
		gson = new Gson();
		isFlag = getIntent().getBooleanExtra("flag", false);
		MyLoger.e(TAG, "flag:" + isFlag);
		nameLine = (SmartInputLine) findViewById(R.id.wl_my_name); // 姓名输入框
		tipsText = (TextView) findViewById(R.id.tv_tips); // 提示文字
		idCardLine = (SmartInputLine) findViewById(R.id.wl_id_card);

		LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back); // 返回按钮
		userPhoto = (ImageView) findViewById(R.id.iv_user_photo);
		// 个人正面照
		idCardImage = (ImageView) findViewById(R.id.iv_idcard);
		// 身份证照
		roleText = (TextView) findViewById(R.id.tv_role);
		// 角色区域

		uploadMyButton = (Button) findViewById(R.id.bt_upload_my);
		// 个人照片上传
		uploadIdButton = (Button) findViewById(R.id.bt_upload_id);
		// 身份证照片上传
		okButton = (Button) findViewById(R.id.bt_ok); // 补充资料提交按钮

		uploadMyButton.setOnClickListener(this);
		uploadIdButton.setOnClickListener(this);
		userPhoto.setOnClickListener(this);
		idCardImage.setOnClickListener(this);
		okButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		loadRole();
	}

	private void loadRole() {
		// Flag 4 means editing saved data: the role, name, id and photos come from the server and
		// not from the extras.
		if (userSession.getUserFlag() == 4) {
			MyLoger.i(TAG, "修改资料");
			fetchRegInfo();
		} else {
			extras = getIntent().getExtras();
			roleId = extras.getString("roleId");
			roleName = extras.getString("roleName");
			MyLoger.i(TAG, "roleId" + roleId + "roleName" + roleName);
			// 获取用户注册电话
			String telephone = SpUtils.getString(getApplicationContext(),
					"user_phone", "");
			phoneLine.setContent(telephone);
			roleText.setText(roleName);
		}
	}

	/**
	 * 获取用户完善的角色资料
	 */
	private void fetchRegInfo() {
		String url = ApiConfig.EXAMINE_USER_INFO_URL;
		RequestParams requestParams = new RequestParams();
		// The token defaults to null when none is stored, and is sent as it is.
		String token = SpUtils.getString(getApplicationContext(), "token", null);
		requestParams.addBodyParameter("token", token);
		httpClient.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new GoodsRegInfoCallback(this));
	}

	/*
	 * 点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			// 返回按钮
			if (isFlag) {
				startActivity(new Intent(this, MainActivity.class));
			} else {
				startActivity(new Intent(this, OrgDataActivity.class));
			}
			finish();
			break;
		case R.id.bt_ok:
			// 提交数据
			validateAndSubmit();
			break;
		case R.id.iv_user_photo:
			// 选择相册图片
			photoType = "userface";
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, REQUEST_PICK_USER_PHOTO);
			break;
		case R.id.bt_upload_my:
			// 上传个人照片
			if (userPhotoState == 1) {
				uploadType = "userface";
				userPhotoState = 2;
				uploadPhoto(uploadType);
			}
			if (userPhotoState >= 3) {
				Toast.makeText(
						getApplicationContext(),
						"图片已上传,点击图片重新设置.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (userPhotoState == 0) {
				Toast.makeText(getApplicationContext(),
						"请先点击左边设置图片", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			break;
		case R.id.iv_idcard:
			// 选择相册图片
			photoType = "identification";
			Intent intent1 = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent1, REQUEST_PICK_ID_PHOTO);
			break;
		case R.id.bt_upload_id:
			if (idCardState == 1) {
				uploadType = "identification";
				idCardState = 2;
				uploadPhoto(uploadType);
			}
			if (idCardState >= 3) {
				Toast.makeText(
						getApplicationContext(),
						"图片已上传,点击图片重新设置.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (idCardState == 0) {
				Toast.makeText(getApplicationContext(),
						"请先点击左边设置图片", Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		}
	}

	/**
	 * 验证资料,提交补充资料
	 */
	private void validateAndSubmit() {

		// The first failing check shows its toast and stops. The order is name, id number, user
		// photo, then id photo.
		if (TextUtils.isEmpty(nameLine.getContent())) {
			Toast.makeText(getApplicationContext(), "姓名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(idCardLine.getContent())) {
			Toast.makeText(getApplicationContext(), "身份证号码不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (userPhotoState < 3) {
			Toast.makeText(getApplicationContext(),
					"请先上传个人正面照", Toast.LENGTH_SHORT)
					.show();
		} else if (idCardState < 3) {
			Toast.makeText(getApplicationContext(),
					"请先上传个人身份证照", Toast.LENGTH_SHORT)
					.show();
		} else {
			MyLoger.d(TAG, "OK");
			submitRegistration();
		}
	}

	/**
	 * 提交资料,填验证通过后使用
	 */
	private void submitRegistration() {
		RequestParams params = new RequestParams();// 请求参数

		String url = ApiConfig.PERFECT_USER_URL;// 请求的URL
		params.addBodyParameter("user_name", nameLine.getContent());
		params.addBodyParameter("identity", idCardLine.getContent());
		// Only the state 3 reached by a real upload adds a path. Prefilled state 4 passes
		// validation but sends neither photo field.
		if (idCardState == 3) {
			params.addBodyParameter("identity_photo", uploadedPaths.get("identification"));
		}
		if (userPhotoState == 3) {
			params.addBodyParameter("user_photo", uploadedPaths.get("userface"));
		}
		// roleId comes from the extras, or from membership in fillRegInfo in edit mode.
		params.addBodyParameter("membership", roleId);
		String token = SpUtils.getString(getApplicationContext(), "token", null);
		params.addBodyParameter("token", token);
		// 提交补充资料
		httpClient.send(HttpRequest.HttpMethod.POST, url, params,
				new GoodsRegSubmitCallback(this));
	}

	final void fillRegInfo() {
		BitmapUtils imageLoader = new BitmapUtils(this);
		phoneLine.setContent(regInfo.data.user_phone);
		if (!TextUtils.isEmpty(regInfo.data.membership)) {
			roleId = regInfo.data.membership;
			// Codes map 100 to 车主, 200 to 货主, 300 to 物流公司 and 400 to 配套服务商. Any other number shows
			// 未知, and an empty membership leaves the role text and roleId unchanged.
			switch (Integer.parseInt(regInfo.data.membership)) {
			case 100:
				roleText.setText("车主");
				break;
			case 200:
				roleText.setText("货主");
				break;
			case 300:
				roleText.setText("物流公司");
				break;
			case 400:
				roleText.setText("配套服务商");
				break;
			default:
				roleText.setText("未知");
				break;
			}
		}
		nameLine.setContent(regInfo.data.user_name);
		idCardLine.setContent(regInfo.data.identity);
		tipsText.setText(regInfo.data.message);
		imageLoader.display(userPhoto, regInfo.data.user_photo);
		imageLoader.display(idCardImage, regInfo.data.identity_photo);

		// 上传图片设置
		idCardState = 4;
		uploadMyButton.setText("已上传");

		userPhotoState = 4;
		uploadIdButton.setText("已上传");
	}

	private void uploadPhoto(String ownUpload) {
		// Kept in a field so onUploadDone can dismiss it.
		progressDialog = ProgressDialog.show(this, "正在上传文件...", "文件上传中,请稍后");
		UploadUtil uploader = UploadUtil.getInstance();
		uploader.setOnUploadProcessListener(this);
		String requestURL = ApiConfig.UPLOAD_IMAGE_URL;
		// 请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userSession.getUserId());
		params.put("type", ownUpload);

		// The upload reads the file at the storage root named after the type. For example,
		// "userface" gives "<root>/userface.jpg", so that file must exist there before the upload.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String filePath = path + "/" + ownUpload + ".jpg";
		uploader.uploadFile(filePath, "image", requestURL, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 手机中选择照片的返回
		if (requestCode == REQUEST_PICK_USER_PHOTO && resultCode == 200) {
			try {
				photoPath = data.getStringExtra("photo_path");
				cropImage(Uri.fromFile(new File(photoPath)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CROP && data != null) {
			// 回传得到的照片
			try {
				Bitmap image = (Bitmap) data.getParcelableExtra("data");
				int oldX, oldY;
				if (image == null) {
					return;
				} else {
					oldX = image.getWidth();
					oldY = image.getHeight();
					System.out.println(oldX + "   " + oldY);
					// 压缩后保存到本地临时目录
					compressedPath = BitmapTools.compressImgeToDisk(image, 80,
							photoType);
					// The bitmap is freed once it is written to disk; the preview is decoded again
					// from compressedPath.
					if (image != null && !image.isRecycled()) {
						image.recycle();
					}
					System.gc();
				}
			} catch (OutOfMemoryError e) {
				return;
			}
			// 显示图片
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bitmap = BitmapFactory.decodeFile(compressedPath, options);
			File file = new File(compressedPath);
			long length = file.length();
			System.out.println("new!!!!!!:" + length);
			userPhoto.setImageBitmap(bitmap);

			// Every crop result marks the user photo as chosen (state 1), whichever photo was
			// picked.
			userPhotoState = 1; // 选择图片完成
			uploadMyButton.setText("上传");
		} else {
			// Reached by the id-photo pick, and by any other request code that returns 200 with
			// data.
			if (resultCode == 200 && data != null) {
				photoPath = data.getStringExtra("photo_path");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass only reads the width and height into options without decoding
				// pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(photoPath, options);
				int oldX, oldY;
				oldX = options.outWidth;
				oldY = options.outHeight;
				MyLoger.i(TAG, "oldX" + oldX + "Y" + oldY);
				// The divisions are integer divisions done before the float conversion. For
				// 1920x2560 this gives 4 and 4, so inSampleSize is 4. For 500x600 it gives 1 and
				// 0, so the sample size stays 1.
				if (oldY > 640 || oldX > 480) {
					float fx = (oldX / 480) * 1.0f;
					float fy = (oldY / 640) * 1.0f;
					MyLoger.i(TAG, "X" + fx + "Y" + fy);
					options.inSampleSize = (int) Math.max(fx, fy);
					MyLoger.i(TAG, "max:" + (int) Math.max(fx, fy));
				} else {
					options.inSampleSize = 1;
				}
				options.inJustDecodeBounds = false;
				try {
					Bitmap image = BitmapFactory.decodeFile(photoPath, options);
					if (image == null) {
						return;
					} else {
						oldX = image.getWidth();
						oldY = image.getHeight();
						System.out.println(oldX + "   " + oldY);
						// 压缩后保存到本地临时目录
						compressedPath = BitmapTools.compressImgeToDisk(image, 70,
								photoType);

						// 释放资源
						if (image != null && !image.isRecycled()) {
							image.recycle();
						}
						System.gc();
					}
				} catch (OutOfMemoryError e) {
					return;
				}
				File file = new File(compressedPath);
				long length = file.length();
				System.out.println("new!!!!!!:" + length);
				// The preview is decoded from the compressed file at a fifth of its size in each
				// dimension.
				options.inSampleSize = 5;
				Bitmap bitmap = BitmapFactory.decodeFile(compressedPath, options);

				MyLoger.i(TAG, "最终选择的图片=" + compressedPath);

				// Only the id-photo request updates a view and its state; other codes stop after
				// compressing.
				switch (requestCode) {
				case REQUEST_PICK_ID_PHOTO:
					idCardImage.setImageBitmap(bitmap);
					// 更新文件上传状态
					idCardState = 1; // 选择图片完成
					uploadIdButton.setText("上传");
					break;
				}
			}
			// super is called only on this branch; the two branches above return without it.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The dialog is dismissed before parsing, so a failed parse still closes it and posts the
		// failure message.
		progressDialog.dismiss();
		try {
			JSONObject jobj = new JSONObject(message);
			// A reply with no "status", "path" or "type" key throws JSONException and is reported
			// as a failure.
			int status = jobj.getInt("status");
			// 成功
			if (status == 200) {
				String fileName = jobj.getString("path");
				uploadType = jobj.getString("type");
				// A second upload of the same type replaces the earlier path.
				uploadedPaths.put(uploadType, fileName); // 上传成功将文件名保留
				handler.sendEmptyMessage(MSG_UPLOAD_DONE);
			} else {
				// 失败
				handler.sendEmptyMessage(STATE_PENDING);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(STATE_PENDING);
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
		// super finishes the activity first; the next screen is then started and finish is called
		// again, as in the back button handler.
		super.onBackPressed();
		if (isFlag) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			startActivity(new Intent(this, OrgDataActivity.class));
		}
		finish();
	}

	private void cropImage(Uri uri) {
		// Asks for a square (1:1) crop scaled to 250x250 JPEG. The result returns with
		// REQUEST_CROP and is read in onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP);
	}
}
