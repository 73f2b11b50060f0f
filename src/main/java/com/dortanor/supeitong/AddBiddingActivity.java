/*
 * Lets a user attach four pictures (two price lists, an office photo and a warehouse photo) to a
 * tender and submit the bid. Tapping a picture slot records its type in picType and opens
 * SelectPicActivity. onActivityResult shrinks and compresses the chosen image, clears that slot's
 * uploaded flag and calls uploadPicture, which sends the file through the UploadUtil singleton
 * with this activity as listener. onUploadDone stores the server path in upListMap under the
 * returned type and notifies AddBiddingHandler. submitBidding sends nothing until all four
 * uploaded flags are true, then posts the stored paths with the tender and user ids.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;
import com.dortanor.supeitong.utils.UploadUtil.OnUploadProcessListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


import org.json.JSONException;
import org.json.JSONObject;

public class AddBiddingActivity extends Activity implements OnClickListener,OnUploadProcessListener {
	private static final int CODE_THREE = 3;
	private static final int CODE_TWO = 2;
	protected static final String TAG = "AddBiddingActivity";
	private ProgressDialog dialog;
	public static final int REQUEST_PICK_IMAGE = 1;
	private Button btSubmit;
	private EditText proProject;
	ImageView ivOffice,ivFactory,ivOne,ivTwo;
	private TextView tvName,tvCom;
	Bitmap bitmapOld;
	private Bundle savedInstanceState;
	private String bidding_projectId;
	private String userUid;
	Handler handler = new AddBiddingHandler(this);
	/**
	 * Type of the slot tapped last. It names the compressed file and sets the upload's type field,
	 * and after a successful upload it is overwritten with the type the server returns.
	 */
	String picType;
	/**
	 * One flag per slot. Each is cleared whenever a new image is picked for that slot, and
	 * submitBidding checks them before sending.
	 */
	boolean pl1Uploaded = false;
	boolean pl2Uploaded = false;
	boolean so_photoUploaded = false;
	boolean s_photoUploaded = false;
	/**
	 * Blocks repeat submissions: onClick clears it before calling submitBidding, and submitBidding
	 * sets it back only when a picture is missing.
	 */
	boolean subViewEnable =true;
	private HttpUtils requestClient;
	private String SJS;//随机数
	private UserSettings userSession;//用户session 对象
	/**
	 * Keyed by picture type, so a new upload of the same type replaces the earlier path.
	 */
	private Map<String,String> upListMap = new HashMap<String,String>();//储存上传图片的地址
	private BitmapUtils networkHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_bidding);
		//initViews
		initViews(savedInstanceState);
		
	}

	public void initViews(Bundle savedInstanceState) {
		userSession = new UserSettings(AddBiddingActivity.this);
		networkHelper = new BitmapUtils(this);
		Intent intent = getIntent();
		// 随机数生成
		SJS =String.valueOf((int)(Math.random()*10000+1));
		requestClient = new HttpUtils();

		// 实例化控件

		ivOne = (ImageView) findViewById(R.id.iv_money_one);
		ivTwo = (ImageView) findViewById(R.id.iv_money_two);
		ivOffice = (ImageView) findViewById(R.id.iv_office);
		ivFactory = (ImageView) findViewById(R.id.iv_factory);
		tvName = (TextView) findViewById(R.id.tv_bidding_name);
		tvCom = (TextView) findViewById(R.id.tv_bidding_com);
		proProject = (EditText) findViewById(R.id.et_bid_project);
		btSubmit = (Button) findViewById(R.id.bt_ok);
		LinearLayout back=(LinearLayout)findViewById(R.id.ll_back);

		back.setOnClickListener(this);
		ivOne.setOnClickListener(this);
		ivTwo.setOnClickListener(this);
		ivOffice.setOnClickListener(this);
		ivFactory.setOnClickListener(this);
		btSubmit.setOnClickListener(this);
		
		// Without a project_name extra, the labels stay blank and bidding_projectId and userUid
		// stay null when submitBidding reads them.
		if (!TextUtils.isEmpty(intent.getStringExtra("project_name"))) {
			String project_name = intent.getStringExtra("project_name");
			String company_name = intent.getStringExtra("company_name");
			bidding_projectId = intent.getStringExtra("tender_id");
			userUid = intent.getStringExtra("user_id");
			MyLoger.i(TAG, userUid + "id");
			MyLoger.i(TAG, bidding_projectId + "tender");
			tvName.setText(project_name);
			tvCom.setText(company_name);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the result code this screen expects from SelectPicActivity; any other code, or
		// null data, leaves the slot unchanged.
		if (resultCode == 200) {
			if (data!=null) {
				String filePath = data.getStringExtra("photo_path");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Reads only the width and height, so the sample size can be chosen before the
				// full bitmap is allocated.
				options.inJustDecodeBounds= true;//不加载bitmap到内存中
				BitmapFactory.decodeFile(filePath,options);
				int oldX = options.outWidth;
				int oldY = options.outHeight;
				MyLoger.i(TAG, "oldX"+oldX+"Y"+oldY);
				if (oldY > 640 || oldX > 480 ) {
					// The division is done on integers before the float multiply. A 1000x1500
					// image gives scaleX 1000/480 = 2 and scaleY 1500/640 = 2, so inSampleSize 2
					// decodes about 500x750. A 400x700 image gives 0 and 1, so it decodes at full
					// size.
					float scaleX=oldX/480*1.0f;
					float scaleY=oldY/640*1.0f;
					MyLoger.i(TAG, "X"+scaleX+"Y"+scaleY);	
					// The decoder uses powers of two, so a computed 3 (for example from 1500x2000)
					// is rounded down to 2.
					options.inSampleSize =  (int) Math.max(scaleX, scaleY);
					MyLoger.i(TAG, "max:"+(int) Math.max(scaleX, scaleY));
				}else {
					options.inSampleSize = 1;//默认是1
				}
				
				// Must be reset here, or decodeFile returns null and the method returns early
				// below.
				options.inJustDecodeBounds= false;
				String newPath = null;//压缩后的路径
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
					//判断bitmap是否有效
					if (null == bitmap) {
						return;
					}
					int newX = bitmap.getWidth();
					int newY = bitmap.getHeight();
					MyLoger.i(TAG, newX + "   " + newY);
					// Writes a 70%-quality copy named after picType and returns its path. The
					// bitmap is recycled right after because only the file is needed from here on.
					newPath = BitmapTools.compressImgeToDisk(bitmap,70,picType);//默认压缩到70%
					if (null!=bitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					System.gc();
				} catch (OutOfMemoryError e) {
					return;
				}
				
				MyLoger.i(TAG, "new!!!!!!:"+new File(newPath).length());
				// 压缩
				options.inSampleSize = 5;
				bitmapOld = BitmapFactory.decodeFile(newPath,options);	
				MyLoger.i(TAG, "最终选择的图片="+newPath);
				// The new image replaces any earlier upload for this slot, so that slot's flag
				// stays false until the new upload is recorded.
				if ("price_list1".equals(picType)) {
					pl1Uploaded = false;
				}else if ("price_list2".equals(picType)) {
					pl2Uploaded = false;
				}else if ("administrative".equals(picType)) {
					so_photoUploaded = false;
				}else if ("warehouse".equals(picType)) {
					s_photoUploaded = false;
				}

				uploadPicture();
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_ok:
			if (subViewEnable) {
				subViewEnable = false;
				submitBidding();
			}else {
				Toast.makeText(AddBiddingActivity.this, "请不要心急", Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.iv_money_one:
			picType = "price_list1";
			Intent intent1 = new Intent(AddBiddingActivity.this, SelectPicActivity.class);
			startActivityForResult(intent1, REQUEST_PICK_IMAGE);
			break;
		case R.id.iv_money_two:
			picType = "price_list2";
			Intent intent2 = new Intent(AddBiddingActivity.this, SelectPicActivity.class);
			startActivityForResult(intent2, REQUEST_PICK_IMAGE);
			break;
		case R.id.iv_office:
			picType = "administrative";
			Intent intent3 = new Intent(AddBiddingActivity.this, SelectPicActivity.class);
			startActivityForResult(intent3, REQUEST_PICK_IMAGE);
			break;
		case R.id.iv_factory:
			picType = "warehouse";
			Intent intent4 = new Intent(AddBiddingActivity.this, SelectPicActivity.class);
			startActivityForResult(intent4, REQUEST_PICK_IMAGE);
			break;
		default:
			break;
		}
	}
	private void submitBidding() {
		String projectDetail = proProject.getText().toString();
		RequestParams params = new RequestParams();
		String requestUrl = ApiConfig.SUBMIT_TENDER_URL;
		// The checks run in a fixed order, so only the first missing picture is reported.
		// Re-enabling subViewEnable lets the user try again.
		if (!pl1Uploaded) {
			Toast.makeText(AddBiddingActivity.this, "请先上传价目表一", Toast.LENGTH_SHORT).show();
			subViewEnable = true;
		}else if (!pl2Uploaded) {
			Toast.makeText(AddBiddingActivity.this, "请先上传价目表二", Toast.LENGTH_SHORT).show();
			subViewEnable = true;
		}else if (!so_photoUploaded) {
			Toast.makeText(AddBiddingActivity.this, "请先上传办公区图片", Toast.LENGTH_SHORT).show();
			subViewEnable = true;
		}else if (!s_photoUploaded) {
			Toast.makeText(AddBiddingActivity.this, "请先上传仓库图片", Toast.LENGTH_SHORT).show();
			subViewEnable = true;
		}else {
			// The description is optional and is left out of the body when empty.
			if (!TextUtils.isEmpty(projectDetail)) {
				params.addBodyParameter("content", projectDetail);
			}
			params.addBodyParameter("token", SpUtils.getString(AddBiddingActivity.this, "token", null));
			params.addBodyParameter("sjs",SJS);
			params.addBodyParameter("tender_id", bidding_projectId);
			params.addBodyParameter("user_id", userUid);
			// These are the server paths stored by onUploadDone, not local files.
			params.addBodyParameter("price_list1", upListMap.get("price_list1"));
			params.addBodyParameter("price_list2", upListMap.get("price_list2"));
			params.addBodyParameter("administrative", upListMap.get("administrative"));
			params.addBodyParameter("warehouse", upListMap.get("warehouse"));
			requestClient.send(HttpMethod.POST, requestUrl, params, new AddBiddingCallback(AddBiddingActivity.this));
		}
		
	}
	/**
	 * 上传图片
	 */
	private void uploadPicture() {
		//判断用户是否有id
		if ("0".equals(userSession.getUserId())) {
			Toast.makeText(AddBiddingActivity.this, "上传失败!请重新启动速配通再试", Toast.LENGTH_LONG).show();
		} else {

			dialog = ProgressDialog.show(AddBiddingActivity.this, "正在上传文件...",
					"文件上传中,请稍后");// 显示dialog

			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
			// 将用户id及类型放入map中

			String requestURL = ApiConfig.UPLOAD_IMAGE_URL;
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userSession.getUserId());
			params.put("type", picType);

			String pathName = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			// Reads the file named after picType from the external storage root, not from newPath.
			// The file is sent as the "image" part, with user_id and type as form fields.
			uploadUtil.uploadFile(pathName + "/" + picType + ".jpg", "image",
					requestURL, params);
		}

	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Dismissed before parsing, so the dialog closes whether the reply is accepted, rejected
		// or malformed.
		dialog.dismiss();// 关闭dialog

		MyLoger.i(TAG, "message" + message);
		JSONObject message_price;
		try {
			message_price = new JSONObject(message);

			// A reply such as {"status":200,"path":"...","type":"warehouse"} is stored under
			// warehouse. Any other status, or text that cannot be parsed, shows a retry toast and
			// leaves the map unchanged.
			if (message_price.getInt("status") == 200) {
				String resultURL = message_price.getString("path");
				picType = message_price.getString("type");//获取上传成功的图片类型
				upListMap.put(picType, resultURL);//以类型为键上传成功的地址为值保存地址
				// Message 1 hands the successful upload to AddBiddingHandler.
				handler.sendEmptyMessage(1);
				
			} else {
				Toast.makeText(getApplicationContext(), "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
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

}
