/*
 * Profile form where the user enters a name and an ID number and attaches three images: a business
 * licence, their own photo and an ID card. Each image is uploaded on its own before the form is
 * submitted. Each image keeps an int state. 0 means nothing is chosen, 1 means chosen and
 * compressed in onActivityResult, 2 means an upload has started from onClick, 3 is what
 * checkAndSubmit and submitRegistration require, and 4 means loaded from the server by fillForm.
 * Uploads go through UploadUtil, and onUploadDone records the returned path per type and posts a
 * code to handler. When the stored user flag is 4 the form is prefilled from the server; otherwise
 * role and phone come from the intent and preferences.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.UserLogisticsRegInfo;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;


import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料界面
 *
 */
public class _LogisticsRegActivity extends Activity implements View.OnClickListener, UploadUtil.OnUploadProcessListener {

    /**
     * Minimum state checkAndSubmit accepts for each image, and the exact state submitRegistration
     * needs to send an image path. onUploadDone also posts this value as the message code for a
     * failed upload.
     */
    private static final int STATE_PENDING = 3;
    private static final int STATE_SELECTED = 4;
    private static final int STATE_UPLOADING = 5;
    private static final int STATE_DONE = 6;
    private static final int RESULT_CROP_OK = 9;
    private static final int RESULT_PICK_OK = 10;
    /**
     * onClick treats a state at or above this as already uploaded and only shows a toast.
     */
    private static final int MIN_UPLOAD_STATE = STATE_PENDING;
    /**
     * Used both as the state an image enters when its upload starts and as the message code posted
     * to handler after a successful upload.
     */
    protected static final int CODE_UPLOAD_OK = 2;
    /**
     * Request codes for SelectPicActivity; onActivityResult also uses them to pick which preview
     * gets the result. Value 7 is matched there as a literal to start cropping.
     */
    public static final int REQUEST_PICK_BUSINESS = 6;
    public static final int REQUEST_PICK_USERFACE = 7;
    public static final int REQUEST_PICK_IDCARD = 8;
    protected static final String TAG = "LogisticsRegActivity";
    private TextView roleText;
    private SmartInputLine phoneInput;
    private SmartInputLine nameInput;
    private SmartInputLine idCardInput;
    private ImageView businessLicenseImage;
    private ImageView userFaceImage;
    private ImageView idCardImage;
    private Bundle extras;
    private HttpUtils httpClient;
    Button uploadCompanyButton;
    Button uploadUserButton;
    Button uploadIdButton;

    /**
     * 0 until an image is picked. These fields are package-private, so other classes in this
     * package can read or set them.
     */
    int businessState = 0;
    int userFaceState = 0;
    int idCardState = 0;
    /**
     * Read from the "flag" extra. It decides whether leaving goes to MainActivity or to
     * OrgDataActivity.
     */
    private boolean fromMain = false;

    /**
     * Given this activity at construction; onUploadDone posts its result codes here.
     */
    Handler handler = new LogisticsRegHandler(this);
    /**
     * Set to the type being uploaded in onClick, then overwritten with the type the server returns
     * in onUploadDone.
     */
    String currentType = null;

    private String roleId;
    private String roleName;
    private Button okButton;
    /**
     * Which slot the next picked image is for. It is passed to BitmapTools.compressImgeToDisk
     * together with the bitmap.
     */
    private String pictureType;
    private TextView tipsText;
    Gson gson;
    UserLogisticsRegInfo regInfo;
    UserSettings session;
    ProgressBar progressBar;// 上传进度条
    private ProgressDialog uploadDialog;

    /**
     * Path of the picked original, read from the "photo_path" extra returned by SelectPicActivity.
     */
    private String photoPath = null;

    /**
     * Server paths of finished uploads, keyed by the type string the server returns.
     * submitRegistration reads the keys business, userface and identification.
     */
    private Map<String, String> uploadedPaths = new HashMap<String, String>();
    /**
     * Path returned by compressImgeToDisk for the latest image; the preview bitmap is decoded from
     * this file.
     */
    private String compressedPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logistics_reg);
        // Looked up here rather than in initViews. loadUserState and fillForm write into it and
        // onWindowFocusChanged disables it, so it must exist first.
        phoneInput = (SmartInputLine) findViewById(R.id.wl_b_phone);

        initViews(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, both gaining and losing, and calls setIs_Enabled(false) on
        // the phone field after the layout is attached.
        phoneInput.setIs_Enabled(false);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Creates the helpers used later (UserSettings, Gson, HttpUtils), binds views and click
     * listeners, then loads data. loadUserState must come last because it writes into the views
     * bound here.
     */
    public void initViews(Bundle savedInstanceState) {
        session = new UserSettings(this);
        gson = new Gson();
        httpClient = new HttpUtils();
        // Defaults to false when the launching intent has no "flag" extra.
        fromMain = getIntent().getBooleanExtra("flag", false);
        MyLoger.e(TAG, "flag:" + fromMain);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        nameInput = (SmartInputLine) findViewById(R.id.wl_my_name);
        idCardInput = (SmartInputLine) findViewById(R.id.wl_id_card);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);
        businessLicenseImage = (ImageView) findViewById(R.id.tv_business_licence);
        userFaceImage = (ImageView) findViewById(R.id.tv_mypic);
        idCardImage = (ImageView) findViewById(R.id.tv_idcard);
        roleText = (TextView) findViewById(R.id.tv_role);

        uploadCompanyButton = (Button) findViewById(R.id.bt_upload_co);
        uploadUserButton = (Button) findViewById(R.id.bt_upload_my);
        uploadIdButton = (Button) findViewById(R.id.bt_upload_id);
        
        okButton = (Button) findViewById(R.id.bt_ok);

        uploadCompanyButton.setOnClickListener(this);
        uploadUserButton.setOnClickListener(this);
        uploadIdButton.setOnClickListener(this);
        businessLicenseImage.setOnClickListener(this);
        userFaceImage.setOnClickListener(this);
        idCardImage.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        loadUserState();
    }

    /**
     * ========== 恢复用户资料 ==========
     *sp读取,根据int飞开是修改资料还是新填资料,修改资料时获取用户信息
     */
    private void loadUserState() {
        if (session.getUserFlag() == 4) {
            MyLoger.i(TAG, "修改资料");
            fetchRegInfo();
        }else {
            // 先获取用户登录时选择的角色,再获取手机号

            extras = getIntent().getExtras();
            // roleId is sent as membership by submitRegistration, so a new registration depends on
            // this extra.
            roleId = extras.getString("roleId");
            roleName = extras.getString("roleName");
            MyLoger.i(TAG, "roleId" + roleId + "roleName" + roleName);
            // Phone cached under "user_phone" in preferences, or an empty string when none is
            // stored.
            String cached = SpUtils.getString(getApplicationContext(), "user_phone",
                    "");
            phoneInput.setContent(cached);
            roleText.setText(roleName);
        }
    }
    
    private void fetchRegInfo() {
        // POSTs the stored token to the profile URL, and the reply is handled by
        // LogisticsRegInfoCallback.
        String url = ApiConfig.EXAMINE_USER_INFO_URL;

        RequestParams rp = new RequestParams();
        rp.addBodyParameter("token",
                SpUtils.getString(getApplicationContext(), "token", null)); // token
        httpClient.send(HttpRequest.HttpMethod.POST, url, rp, new LogisticsRegInfoCallback(
                this));
    }
    
    /**
     * ========== 点击事件 ==========
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:
            // The back arrow explicitly starts the parent screen and finishes this one, just as
            // onBackPressed does.
            startActivity(fromMain ? new Intent(this, MainActivity.class)
                    : new Intent(this, OrgDataActivity.class));
            finish();

            break;
        case R.id.bt_ok:

            checkAndSubmit();

            break;
        case R.id.bt_upload_my:

            // An upload starts only from state 1, a freshly picked image. The state moves to 2
            // first, so a second tap while uploading matches neither branch below and does
            // nothing.
            if (userFaceState == 1) {
                currentType = "userface";

                userFaceState = CODE_UPLOAD_OK;
                // 上传
                uploadImage(currentType);
            }

            // Checked after the upload branch. A state just set to 2 shows no toast, 3 or 4 means
            // the image is already uploaded, and 0 means no image has been chosen yet.
            if (userFaceState >= MIN_UPLOAD_STATE) {
                Toast.makeText(getApplicationContext(), "图片已上传,点击图片重新设置.",
                        Toast.LENGTH_SHORT).show();
            } else if (userFaceState == 0) {
                Toast.makeText(getApplicationContext(), "请先点击左边设置图片",
                        Toast.LENGTH_SHORT).show();
            }

            break;
        case R.id.bt_upload_id:

            // Same state flow as the user photo, uploaded under type identification.
            if (idCardState == 1) {
                currentType = "identification";

                idCardState = CODE_UPLOAD_OK;

                uploadImage(currentType);
            }

            if (idCardState >= MIN_UPLOAD_STATE) {
                Toast.makeText(getApplicationContext(), "图片已上传,点击图片重新设置.",
                        Toast.LENGTH_SHORT).show();
            } else if (idCardState == 0) {
                Toast.makeText(getApplicationContext(), "请先点击左边设置图片",
                        Toast.LENGTH_SHORT).show();
            }

            break;
        // A pick only records which slot it is for; the image arrives in onActivityResult with
        // this request code.
        case R.id.tv_business_licence:
            pictureType = "business";
            startActivityForResult(new Intent(this, SelectPicActivity.class),
                    REQUEST_PICK_BUSINESS);
            break;
        case R.id.bt_upload_co:

            // Same state flow as the user photo, uploaded under type business.
            if (businessState == 1) {
                currentType = "business";

                businessState = CODE_UPLOAD_OK;
                // 上传
                uploadImage(currentType);
            }

            if (businessState >= MIN_UPLOAD_STATE) {
                Toast.makeText(getApplicationContext(), "图片已上传,点击图片重新设置.",
                        Toast.LENGTH_SHORT).show();
            } else if (businessState == 0) {
                Toast.makeText(getApplicationContext(), "请先点击左边设置图片",
                        Toast.LENGTH_SHORT).show();
            }

            break;
        // The user photo result (request 7 with result 200) is cropped before it is shown.
        case R.id.tv_mypic:
            pictureType = "userface";
            startActivityForResult(new Intent(this, SelectPicActivity.class),
                    REQUEST_PICK_USERFACE);

            break;
        case R.id.tv_idcard:
            pictureType = "identification";
            startActivityForResult(new Intent(this, SelectPicActivity.class),
                    REQUEST_PICK_IDCARD);

            break;

        default:
            break;
        }
    }
    
    /**
     * 检测并提交注册
     */
    private void checkAndSubmit() {
        // TODO：检测姓名号码格式
        if ("".equals(nameInput.getContent())) {
            // Checks run in order and stop at the first failure, so at most one toast shows. Each
            // image must be at state 3 or above, so the state 4 from a prefilled form passes.
            Toast.makeText(getApplicationContext(), "姓名不能为空", Toast.LENGTH_SHORT)
                    .show();
        } else if ("".equals(idCardInput.getContent())) {
            Toast.makeText(getApplicationContext(), "身份证号码不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (businessState < STATE_PENDING) {
            Toast.makeText(getApplicationContext(), "请先上传公司营业执照",
                    Toast.LENGTH_SHORT).show();
        } else if (userFaceState < STATE_PENDING) {
            Toast.makeText(getApplicationContext(), "请先上传个人头像",
                    Toast.LENGTH_SHORT).show();
        } else if (idCardState < STATE_PENDING) {
            Toast.makeText(getApplicationContext(), "请先上传个人身份证照",
                    Toast.LENGTH_SHORT).show();
        } else {
            MyLoger.d(TAG, "OK");
            // 提交
            submitRegistration();
        }
    }

    private void submitRegistration() {

        RequestParams rp = new RequestParams();
        String url = ApiConfig.PERFECT_USER_URL;

        // Sends name, ID number, role and token. An image path is added only for a slot at exactly
        // state 3, so images at state 4, loaded by fillForm, are left out.
        rp.addBodyParameter("user_name", nameInput.getContent());
        rp.addBodyParameter("identity", idCardInput.getContent());

        // 只提交本次新上传的图片
        if (businessState == 3) {
            rp.addBodyParameter("business_license", uploadedPaths.get("business"));
        }
        if (userFaceState == 3) {
            rp.addBodyParameter("user_photo", uploadedPaths.get("userface"));
        }
        if (idCardState == 3) {
            rp.addBodyParameter("identity_photo", uploadedPaths.get("identification"));
        }

        rp.addBodyParameter("membership", roleId);
        rp.addBodyParameter("token",
                SpUtils.getString(getApplicationContext(), "token", null)); // token

        // The reply goes to LogisticsRegSubmitCallback.
        httpClient.send(HttpRequest.HttpMethod.POST, url, rp,
                new LogisticsRegSubmitCallback(this));

    }

    /**
     * ========== 用返回的资料填充表单 ==========
     */
    final void fillForm() {
        // Called on the regInfo already set on this activity, and fills every field from
        // regInfo.data. BitmapUtils displays the three image URLs in their ImageViews.
        BitmapUtils loader = new BitmapUtils(this);

        phoneInput.setContent(regInfo.data.user_phone);

        // roleId
        if (!TextUtils.isEmpty(regInfo.data.membership)) {
            // Kept as roleId so a resubmit sends the same membership. 100, 200, 300 and 400 map to
            // car owner, cargo owner, logistics company and support service provider; any other
            // number shows unknown.
            roleId = regInfo.data.membership;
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
            }
        }
        nameInput.setContent(regInfo.data.user_name);
        idCardInput.setContent(regInfo.data.identity);
        tipsText.setText(regInfo.data.message);

        loader.display(idCardImage, regInfo.data.identity_photo);
        loader.display(userFaceImage, regInfo.data.user_photo);
        loader.display(businessLicenseImage, regInfo.data.business_license);

        // State 4 means all three images are already on the server: checkAndSubmit accepts it,
        // submitRegistration leaves the paths out, and the upload buttons only toast.
        userFaceState = 4;
        businessState = 4;
        idCardState = 4;
        uploadCompanyButton.setText("已上传");
        uploadUserButton.setText("已上传");
        uploadIdButton.setText("已上传");

    }

    /**
     * ========== 上传 ==========
     * 
     * @param type
     */
    private void uploadImage(String type) {
        // Shows a progress dialog that onUploadDone dismisses. The UploadUtil from getInstance
        // gets this activity as its listener before each upload.
        uploadDialog = ProgressDialog.show(this, "正在上传文件...", "文件上传中,请稍后");
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

        String requestURL = ApiConfig.UPLOAD_IMAGE_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("user_id", session.getUserId());
        // Uploads the file <type>.jpg at the external storage root as form field image, with type
        // and user_id as extra parameters. For example, userface uploads <sdcard>/userface.jpg.
        String sdcard = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // 上传文件的在sdcard的路径
        uploadUtil.uploadFile(sdcard + "/" + type + ".jpg", // 图片相对sdcard的路径
                "image", requestURL, params);
    }

    // ========= 获取图片 =========
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 选择头像后裁剪
        if (requestCode == 7 && resultCode == 200) {

            // userface
            try {
                // Hands the picked file to cropImage, whose result returns as request 3. Any
                // exception, such as null data or a missing photo_path, is printed and the pick is
                // dropped.
                photoPath = data.getStringExtra("photo_path");
                cropImage(Uri.fromFile(new File(photoPath)));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }else if(requestCode == 3 && data != null){

            // 裁剪后的头像
            Bitmap bitmap =null;
            try {
                // The crop returns its bitmap in the "data" extra. It is compressed at quality 80
                // with pictureType and then recycled, since only the compressed file is used from
                // here on.
                bitmap = data.getParcelableExtra("data");
                if(bitmap == null)
                    return;
                int w1 = bitmap.getWidth();
                int h1 = bitmap.getHeight();
                System.out.println(w1+"   "+h1);
                compressedPath = BitmapTools.compressImgeToDisk(bitmap, 80,
                        pictureType);// 压缩

                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();

            } catch (OutOfMemoryError e) {
                // Running out of memory returns without touching the preview or the state.
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inSampleSize = 1; // 图片大小

            // The preview is decoded from the compressed file at full size. The user photo then
            // moves to state 1, and its button is relabelled for upload.
            Bitmap bd = BitmapFactory.decodeFile(compressedPath, options);
            long size = new File(compressedPath).length();
            System.out.println("new!!!!!!:" + size);
            userFaceImage.setImageBitmap(bd);
            uploadUserButton.setText("上传");
            userFaceState = 1;
        }
            // ========= 选择图片 =========
         else {
            // Any other request with result 200 and data is a plain pick from SelectPicActivity.
            if (resultCode == 200 && data != null) {

                photoPath = data.getStringExtra("photo_path");
                photoPath = data.getStringExtra("photo_path"); // 图片路径

                BitmapFactory.Options options = new BitmapFactory.Options();

                // 先读取照片的大小
                options.inJustDecodeBounds = true;

                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                BitmapFactory.decodeFile(photoPath, options);

                int oldX = options.outWidth;
                int oldY = options.outHeight;

                MyLoger.i(TAG, "oldX" + oldX + "Y" + oldY);

                int newX = 480; // 将要得到的图像的宽度
                int newY = 640; // 将要得到的图像的高度

                // 比例
                if (oldY > newY || oldX > newX) {
                    // Integer division happens before the float multiply. A 1920x2560 photo gives
                    // 4 and 4, so inSampleSize is 4; a 1000x700 photo gives 2 and 1, so 2. The
                    // decoder rounds the value down to a power of two.
                    float scaleX = (oldX / newX) * 1.0f;
                    float scaleY = (oldY / newY) * 1.0f;
                    MyLoger.i(TAG, "X" + scaleX + "Y" + scaleY);

                    int optionsSampleSize = (int) Math.max(scaleX, scaleY);
                    options.inSampleSize = optionsSampleSize;
                    MyLoger.i(TAG, "max:" + optionsSampleSize);
                } else {
                    options.inSampleSize = 1;
                }

                // 解码
                options.inJustDecodeBounds = false;

                try {
                    Bitmap bd1 = BitmapFactory.decodeFile(photoPath, options);
                    // If the file cannot be decoded, this returns and leaves the slot's state as
                    // it was.
                    if (bd1 == null) {
                        return;
                    }
                    int w1 = bd1.getWidth();
                    int h1 = bd1.getHeight();
                    System.out.println(w1+"   "+h1);
                    // Compressed at quality 70, lower than the 80 used for the cropped user photo.
                    compressedPath = BitmapTools.compressImgeToDisk(bd1, 70,
                            pictureType);// 压缩

                    if (bd1 != null && !bd1.isRecycled()) {
                        bd1.recycle();
                    }
                    System.gc();

                } catch (OutOfMemoryError e) {
                    return;
                    
                }
                long size = new File(compressedPath).length();
                System.out.println("new!!!!!!:" + size);
                // The preview is decoded from the compressed file at a reduced sample size;
                // inJustDecodeBounds is already false.
                options.inSampleSize = 5; // 图片大小
                
               

                Bitmap bd = BitmapFactory.decodeFile(compressedPath, options);

                MyLoger.i(TAG, "最终选择的图片=" + compressedPath);
                // Request 7 never reaches this switch, because its result-200 case is taken by the
                // crop branch above.
                switch (requestCode) {

                case REQUEST_PICK_BUSINESS:
                    businessLicenseImage.setImageBitmap(bd);
                    businessState = 1;
                    uploadCompanyButton.setText("上传");
                    break;
                case REQUEST_PICK_IDCARD:
                    idCardImage.setImageBitmap(bd);
                    idCardState = 1;
                    uploadIdButton.setText("上传");
                    break;
                default:
                    break;
                }

            }
            // super.onActivityResult runs only in this branch, not on either crop path.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ========= Upload Listener 处理上传状态 =========
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // The dialog from uploadImage is dismissed before parsing, whatever the outcome.
        uploadDialog.dismiss();
        try {
            JSONObject json = new JSONObject(message);
            int state = json.getInt("status");
            if (state == 200) {

                String path = json.getString("path");
                currentType = json.getString("type");
                // The path is filed under the type the server returns, not the one sent, and
                // currentType is overwritten with it too.
                uploadedPaths.put(currentType, path);

                // Status 200 posts CODE_UPLOAD_OK (2) and anything else posts STATE_PENDING (3).
                // A JSON error also posts STATE_PENDING.
                handler.sendEmptyMessage(CODE_UPLOAD_OK);

            } else {

                handler.sendEmptyMessage(STATE_PENDING);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(STATE_PENDING);
        }

    }

    // ========= 处理返回 =========
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. The explicit start then opens
        // MainActivity or OrgDataActivity depending on the flag extra, as the back arrow does.
        super.onBackPressed();

        if (fromMain) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, OrgDataActivity.class));
            finish();
        }
    }
    /**
     * ========== 裁剪图片 ==========
     */
    private void cropImage(Uri uri) {
        // 调用系统裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks for a 1:1 crop scaled to 250x250 JPEG, with the bitmap returned in the result
        // extras (return-data). The result arrives in onActivityResult as request 3.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1); // 宽高比例
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250); // 输出的宽高
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3); // ===进入RESULT===
    }

}
