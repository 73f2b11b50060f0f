/*
 * Collects a user's registration details and identity photos, uploads each photo as soon as it is
 * chosen, then posts the form along with the photo paths the server returned. setupRoleView either
 * loads earlier data for editing (user flag 4, through fetchRegInfo and later applyRegInfo) or
 * shapes the form from the roleId and roleName intent extras. Tapping a photo opens
 * SelectPicActivity. onActivityResult then crops or downsamples the image, compresses it to disk
 * and calls uploadPhoto, whose reply reaches onUploadDone. That method stores the returned path in
 * photoPaths and sends STATE_UPLOADED or STATE_PENDING to the handler. validateInput gates
 * submitRegistration on three per-photo status fields.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.domain.UserCarsRegInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.BitmapTools;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.utils.UploadUtil;


import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the UploadUtil listener, so uploadPhoto can register this
 * instance for the upload callbacks.
 */
public class UserRegActivity extends Activity implements View.OnClickListener,
        UploadUtil.OnUploadProcessListener {
    protected static final String LOG_TAG = "UserRegActivity";
    /**
     * Holds the last decoded copy of the compressed photo: the crop path decodes it at full size,
     * the picker path at inSampleSize 5.
     */
    Bitmap photoBitmap;
    /**
     * 当前上传图像的类型，分别是用户头像，驾驶证，行驶证, 营业执照
     */
    String photoType = null;
    public static final int REQUEST_OTHER_PHOTO = 10; // 驾驶证、营业执照
    public static final int REQUEST_USER_PHOTO = 20; // 本人头像照
    public static final int REQUEST_LAST_PHOTO = 30; // 行驶证
    ImageView userPhotoView, otherPhotoView, lastPhotoView;
    /**
     * Role code: 100 vehicle owner, 200 cargo owner, 300 logistics company, 400 support service
     * provider. In edit mode it comes from the loaded membership instead of the intent.
     */
    private int roleId;
    private String roleName;
    protected static final int STATE_SELECTED = 1;  // 已选择照片
    protected static final int STATE_UPLOADED = 2;  // 已上传
    /**
     * validateInput treats any status of STATE_PENDING or higher as a photo that is ready, but
     * submitRegistration adds a photo path only when the status equals STATE_PENDING exactly.
     */
    private static final int STATE_PENDING = 3;
    /**
     * applyRegInfo sets all three statuses to this value, which passes validation for photos
     * already on the server but adds no path field on submit.
     */
    private static final int STATE_UPLOADING = 4;
    private static final int STATE_DONE = 5;
    private static final int STATE_FAILED = 6;
    private static final int STATE_SKIPPED = 7;
    private static final int STATE_RETRY = 8;
    private SmartInputLine userNameInput, companyInput;
    private SmartInputLine phoneInput;
    private LinearLayout lastLayout, otherLayout;
    private TextView roleText, tipsText, otherLabel;
    /**
     * Status of the self photo, the licence in the "other" slot and the vehicle registration. 0
     * means nothing has been chosen yet, and onActivityResult moves a chosen photo to
     * STATE_SELECTED.
     */
    int userPhotoStatus = 0, licenseStatus = 0, registrationStatus = 0;
    LinearLayout noSignalLayout;
    private ProgressDialog uploadDialog;
    private Button okButton, refreshButton;
    /**
     * Receives STATE_UPLOADED or STATE_PENDING from onUploadDone, and also runs the delayed step
     * after the success dialog.
     */
    Handler handler = new UserRegHandler(this);
    private View companyLine;
    UserSettings session;
    /**
     * Kept so onDestroy can cancel the info load and the submit request.
     */
    private HttpHandler<String> loadCall, submitCall;
    LoadFast loadingDialog;
    com.google.gson.Gson gson;
    private Bundle extras;
    /**
     * Must be set before applyRegInfo runs, since every value that method reads comes from
     * regInfo.data.
     */
    UserCarsRegInfo regInfo;
    private HttpUtils httpClient;
    ProgressBar progressBar;
    ScrollView scrollView;
    private static final int REQUEST_CROP = 9;
    /**
     * Read from the boolean "flag" extra; it picks MainActivity rather than OrgDataActivity when
     * leaving by back.
     */
    private boolean openedFromMain = false;
    /**
     * Server paths of uploaded photos, keyed by the type named in the upload reply.
     * submitRegistration reads them under "userface", "driving", "business" and "registration",
     * and a second upload of one type replaces the first.
     */
    private Map<String, String> photoPaths = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_reg);
        phoneInput = (SmartInputLine) findViewById(R.id.wl_b_phone);
        // phoneInput is bound before initViews because setupRoleView fills it.
        initViews(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, so the phone field is disabled again whenever the window
        // gains or loses focus.
        phoneInput.setIs_Enabled(false);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 控件初始化
     */
    public void initViews(Bundle savedInstanceState) {
        // 进度框
        loadingDialog = new LoadFast(this, 1000);
        session = new UserSettings(this);
        openedFromMain = getIntent().getBooleanExtra("flag", false);
        MyLoger.e("UserRegActivity", "flag:" + openedFromMain);

        httpClient = new HttpUtils();
        gson = new com.google.gson.Gson();
        okButton = (Button) findViewById(R.id.bt_ok);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        companyLine = findViewById(R.id.com_line);
        noSignalLayout = (LinearLayout) findViewById(R.id.ll_noSignal);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_back);

        userNameInput = (SmartInputLine) findViewById(R.id.user_name);
        scrollView = (ScrollView) findViewById(R.id.sv_con);
        companyInput = (SmartInputLine) findViewById(R.id.company);
        userPhotoView = (ImageView) findViewById(R.id.iv_user_photo);
        lastLayout = (LinearLayout) findViewById(R.id.ll_last);
        otherLayout = (LinearLayout) findViewById(R.id.ll_other);
        otherPhotoView = (ImageView) findViewById(R.id.iv_other);
        lastPhotoView = (ImageView) findViewById(R.id.iv_last);
        roleText = (TextView) findViewById(R.id.tv_role);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        otherLabel = (TextView) findViewById(R.id.tv_other);

        userPhotoView.setOnClickListener(this);
        otherPhotoView.setOnClickListener(this);
        lastPhotoView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        // Must run after all views are bound, since it fills, relabels and hides them.
        setupRoleView();
    }

    private void setupRoleView() {
        // User flag 4 means editing earlier data: the form stays hidden until the info reply fills
        // it, and no intent extras are read.
        if (session.getUserFlag() == 4) {
            MyLoger.i(LOG_TAG, "修改资料");
            scrollView.setVisibility(View.GONE);
            fetchRegInfo();
        } else {
            extras = getIntent().getExtras();
            // getInt returns 0 when the extra is absent, and 0 matches none of the role branches
            // below, so every row stays visible.
            roleId = extras.getInt("roleId");
            roleName = extras.getString("roleName");
            MyLoger.i(LOG_TAG, "roleId" + roleId + "roleName" + roleName);
            String phone = SpUtils.getString(getApplicationContext(), "user_phone", "");
            phoneInput.setContent(phone);
            roleText.setText(roleName);
            // 根据角色，来决定是否显示部分输入框
            if (200 == roleId) { // 货主
                lastLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            } else if (300 == roleId) {// 物流公司
                otherLabel.setText("公司营业执照");
                companyInput.setVisibility(View.VISIBLE);
                companyLine.setVisibility(View.VISIBLE);
                lastLayout.setVisibility(View.GONE);
            } else if (400 == roleId) { // 配套服务商
                lastLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.GONE);
            }
        }
    }

    private void fetchRegInfo() {
        // The reply goes to UserRegInfoCallback, and the request is kept in loadCall so onDestroy
        // can cancel it.
        loadingDialog.startLoad();
        String url = ApiConfig.EXAMINE_USER_INFO_URL;
        RequestParams params = new RequestParams();
        params.addBodyParameter("token",
                SpUtils.getString(getApplicationContext(), "token", null));
        loadCall = httpClient.send(HttpRequest.HttpMethod.POST, url, params,
                new UserRegInfoCallback(this));
    }

    /**
     * android点击监听方法
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_back:
                // Mirrors onBackPressed: it opens MainActivity or OrgDataActivity depending on
                // openedFromMain, then finishes this screen.
                intent = openedFromMain ?
                        new Intent(this, MainActivity.class) : new Intent(this, OrgDataActivity.class);
                this.startActivity(intent);
                finish();
                break;
            case R.id.bt_ok: // 确定
                validateInput();
                break;
            case R.id.btn_refresh:
                // A retry after a failed info load hides the no-signal panel and repeats the same
                // request.
                noSignalLayout.setVisibility(View.GONE);
                fetchRegInfo();
                break;
            case R.id.iv_user_photo:
                // photoType is set before the picker opens because the later compression, the
                // upload file name and the upload "type" parameter all use it.
                photoType = "userface";
                intent = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent, REQUEST_USER_PHOTO);
                break;
            case R.id.iv_other:
                // For roles other than 100 and 300, photoType keeps whatever value it held before.
                if (100 == roleId) {
                    photoType = "driving";// 驾驶证
                } else if (300 == roleId) {
                    photoType = "business";// 营业执照
                }
                intent = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent, REQUEST_OTHER_PHOTO);
                break;
            case R.id.iv_last:
                photoType = "registration";// 行驶证
                intent = new Intent(this, SelectPicActivity.class);
                startActivityForResult(intent, REQUEST_LAST_PHOTO);
                break;
            default:
                break;
        }
    }

    /** 客户端输录入校验 */
    private void validateInput() {
        // Checks run in order and stop at the first failure: name, then company name for role 300,
        // then the self photo, then the licence and registration photos the role requires.
        if (TextUtils.isEmpty(userNameInput.getContent())) {
            Toast.makeText(getApplicationContext(), "姓名不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (300 == roleId
                && "".equals(companyInput.getContent())) {
            Toast.makeText(getApplicationContext(), "公司名称不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (userPhotoStatus < STATE_PENDING) {
            Toast.makeText(getApplicationContext(), "请先上传本人正面照",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A licence is required only for role 100 (driving licence) and role 300 (business
            // licence); other roles pass with any licence status.
            if (licenseStatus < STATE_PENDING) {
                if (100 == roleId) {
                    Toast.makeText(getApplicationContext(), "请先上传驾驶证",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (300 == roleId) {
                    Toast.makeText(getApplicationContext(), "请先上传营业执照",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Only role 100 needs the vehicle registration photo, so for every other role this
            // test falls through to submit.
            if (registrationStatus < STATE_PENDING
                    && 100 == roleId) {
                Toast.makeText(getApplicationContext(), "请先上传行驶证",
                        Toast.LENGTH_SHORT).show();
            } else {
                MyLoger.d(LOG_TAG, "OK");
                submitRegistration();
            }
        }
    }

    private void submitRegistration() {
        // Stores the trimmed company name in the session before the request, even for roles that
        // do not send it.
        session.setCompanyName(companyInput.getContent().trim());
        loadingDialog.startLoad();
        RequestParams params = new RequestParams();
        String url = ApiConfig.PERFECT_USER_URL;
        if (300 == roleId) { // 物流公司
            params.addBodyParameter("company_name", companyInput.getContent());
            MyLoger.i(LOG_TAG, "company_name:" + companyInput.getContent());
        }
        params.addBodyParameter("user_name", userNameInput.getContent());
        MyLoger.i(LOG_TAG, "user_name:" + userNameInput.getContent());
        // Each photo field is sent only when its status equals STATE_PENDING, with the path taken
        // from photoPaths under the type that role uploads.
        if (licenseStatus == STATE_PENDING) {
            if (100 == roleId) {
                params.addBodyParameter("driving_license", photoPaths.get("driving"));
            } else if (300 == roleId) {
                params.addBodyParameter("business_license", photoPaths.get("business"));
            }
        }
        if (userPhotoStatus == STATE_PENDING)
            params.addBodyParameter("user_photo", photoPaths.get("userface"));
        if (registrationStatus == STATE_PENDING)
            params.addBodyParameter("registration", photoPaths.get("registration"));
        // membership carries the role as text; for example, role 300 is sent as "300".
        params.addBodyParameter("membership", roleId + "");
        params.addBodyParameter("token",
                SpUtils.getString(getApplicationContext(), "token", null));
        // UserRegCallback handles the reply, and submitCall is kept so onDestroy can cancel it.
        submitCall = httpClient.send(HttpRequest.HttpMethod.POST, url, params,
                new UserRegCallback(this));
    }

    /**
     * Shows a dialog that cannot be cancelled, then posts ToMainRunnable with that dialog to run
     * 2500 ms later on handler.
     */
    final void showSuccessDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_alart, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setView(view);
        dialog.show();
        handler.postDelayed(new ToMainRunnable(this, dialog), 2500);
    }

    /**
     * 初始化资料
     */
    final void applyRegInfo() {
        // BitmapUtils loads the stored photo URLs into the image views.
        BitmapUtils loader = new BitmapUtils(this);
        phoneInput.setContent(regInfo.data.user_phone);
        // 初始化会员角色
        if (!TextUtils.isEmpty(regInfo.data.membership)) {
            // The parsed membership replaces roleId, so later validation and submit use the stored
            // role.
            roleId = Integer.parseInt(regInfo.data.membership);
            switch (roleId) {
                case 100://车主
                    roleText.setText("车主");
                    loader.display(lastPhotoView, regInfo.data.registration);
                    loader.display(otherPhotoView, regInfo.data.driving_license);
                    break;
                case 200://货主
                    lastLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.GONE);
                    roleText.setText("货主");
                    break;
                case 300://物流公司
                    lastLayout.setVisibility(View.GONE);
                    otherLabel.setText("公司营业执照");
                    roleText.setText("物流公司");
                    companyInput.setVisibility(View.VISIBLE);
                    companyLine.setVisibility(View.VISIBLE);
                    companyInput.setContent(regInfo.data.company_name);
                    loader.display(otherPhotoView,
                            regInfo.data.business_license);
                    break;
                case 400://配套服务商
                    lastLayout.setVisibility(View.GONE);
                    otherLayout.setVisibility(View.GONE);
                    roleText.setText("配套服务商");
                    break;
                default:
                    roleText.setText("未知");
            }
        }
        userNameInput.setContent(regInfo.data.user_name);
        companyInput.setContent(regInfo.data.company_name);
        tipsText.setText("未通过原因:" + regInfo.data.message);
        loader.display(userPhotoView, regInfo.data.user_photo);
        // Marks all three photos as already on the server so validateInput accepts them without
        // new uploads. A newly chosen photo lowers its status to STATE_SELECTED.
        userPhotoStatus = STATE_UPLOADING;
        licenseStatus = STATE_UPLOADING;
        registrationStatus = STATE_UPLOADING;
        // Reveals the form that setupRoleView hid in edit mode.
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * 上传图片
     */
    private void uploadPhoto() {
        String user_id = session.getUserId();
        // A user id of "0" stops here before any dialog or upload starts.
        if ("0".equals(user_id)) {
            Toast.makeText(this, "上传失败!请重新启动速配通再试", Toast.LENGTH_LONG).show();
            return;
        }
        // The dialog is kept in a field because onUploadDone dismisses it when the upload ends.
        uploadDialog = ProgressDialog.show(this, "正在上传文件...", "文件上传中,请稍后");
        // 获取上传工具的类
        final UploadUtil uploadUtil = UploadUtil.getInstance();
        // UploadUtil is a shared instance, so the listener is set on every upload to send its
        // results here.
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        String url = ApiConfig.UPLOAD_IMAGE_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", session.getUserId());
        params.put("type", photoType);

        // The file name is photoType plus ".jpg" in the external storage root, so photoType must
        // still hold the type chosen when the picker opened; for example, "userface" uploads
        // userface.jpg.
        String uploadFile = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + photoType + ".jpg";
        uploadUtil.uploadFile(uploadFile, "image", url, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 本人头像照先进行裁剪
        if (requestCode == REQUEST_USER_PHOTO && resultCode == 200) {
            try {
                String picPath = data.getStringExtra("photo_path");
                Uri saveUri = Uri.fromFile(new File(picPath));
                // 启动系统裁剪
                startCrop(saveUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CROP && data != null) {
            String path = "";
            try {
                Bitmap temp = data.getParcelableExtra("data");
                // 判断temp是否为空
                if (temp == null) {
                    return;
                }
                int h1 = temp.getWidth();
                int w1 = temp.getHeight();
                System.out.println(h1 + "   " + w1);
                // Compressed at quality 80 under photoType; the bitmap is recycled once the file
                // is written.
                path = BitmapTools.compressImgeToDisk(temp, 80, photoType);
                // 清除
                if (null != temp && !temp.isRecycled()) {
                    temp.recycle();
                }
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            photoBitmap = BitmapFactory.decodeFile(path, opt);
            // Only the self photo goes through cropping, so only userPhotoStatus changes here.
            userPhotoStatus = STATE_SELECTED;
            uploadPhoto();
        } else {
            // Reached by the licence and registration pickers. A self-photo result with another
            // code, or a crop result with no data, also lands here but fails this test.
            if (resultCode == 200 && data != null) {
                String picPath = data.getStringExtra("photo_path");
                // 得到图片的宽，高
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only decode reads the size without loading pixels, so the sample size
                // can be chosen before the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picPath, opts);
                int oldX = opts.outWidth;
                int oldY = opts.outHeight;
                int maxY = 0, maxX = 0;
                // 定下新图的最大规格
                if (opts.outWidth >= opts.outHeight) {
                    maxX = 640;
                    maxY = 480;
                } else {
                    maxX = 480;
                    maxY = 640;
                }
                MyLoger.i(LOG_TAG, "oldX" + oldX + "Y" + oldY);
                if (oldY > maxY || oldX > maxX) {
                    // 进行比例压缩
                    float scaleX = oldX / maxX * 1f;
                    float scaleY = oldY / maxY * 1f;
                    MyLoger.i(LOG_TAG, "X" + scaleX + "Y" + scaleY);
                    opts.inSampleSize = (int) Math.max(scaleX, scaleY);
                    MyLoger.i(LOG_TAG, "max:" + opts.inSampleSize);
                } else {
                    opts.inSampleSize = 1;
                }
                // 压缩过后得到真正的bit
                opts.inJustDecodeBounds = false;
                String path = "";
                try {
                    Bitmap temp = BitmapFactory.decodeFile(picPath, opts);
                    int h, w;
                    // 判断temp是否为空
                    if (temp == null) {
                        return;
                    }
                    h = temp.getWidth();
                    w = temp.getHeight();
                    System.out.println(h + "   " + w);
                    // Compressed at quality 75 under photoType. An OutOfMemoryError while decoding
                    // abandons the selection with no status change and no upload.
                    path = BitmapTools.compressImgeToDisk(temp, 75, photoType);
                    // 清除
                    if (null != temp && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    System.gc();
                } catch (OutOfMemoryError e) {
                    return;
                }
                File tempFile = new File(path);
                long length = tempFile.length();
                System.out.println("new!!!!!!:" + length);

                // opts is reused with inSampleSize 5, so photoBitmap holds a reduced copy of the
                // compressed file.
                opts.inSampleSize = 5;
                photoBitmap = BitmapFactory.decodeFile(path, opts);
                MyLoger.i(LOG_TAG, "最终选择的图片=" + path);
                // Only the two picker request codes change a status; the upload still runs under
                // the current photoType.
                switch (requestCode) {
                    case REQUEST_OTHER_PHOTO:
                        licenseStatus = STATE_SELECTED;
                        break;
                    case REQUEST_LAST_PHOTO:
                        registrationStatus = STATE_SELECTED;
                        break;
                }
                uploadPhoto();
            }
            // The parent activity receives the result only in this branch.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    // 打印上传信息，以及处理上传后返回的JSON
    public void onUploadDone(int responseCode, String message) {
        // 设置对话框消失
        uploadDialog.dismiss();
        MyLoger.i(LOG_TAG, "message" + message);
        try {
            JSONObject returnJSON = new JSONObject(message);
            // A reply with status 200 names the stored path and its type. That type replaces
            // photoType and becomes the photoPaths key, so the server's answer decides which
            // submit field the path fills.
            if (returnJSON.getInt("status") == 200) {
                String path = returnJSON.getString("path");
                photoType = returnJSON.getString("type");
                photoPaths.put(photoType, path);
                handler.sendEmptyMessage(STATE_UPLOADED);
            } else {
                // A non-200 status sends STATE_PENDING. A body that is not valid JSON prints the
                // stack trace and sends STATE_PENDING as well.
                handler.sendEmptyMessage(STATE_PENDING);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(STATE_PENDING);
        }
    }

    /**
     * Progress updates are ignored; only the final result is used.
     */
    @Override
    public void onUploadProcess(int uploceSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, then opens MainActivity or OrgDataActivity
        // depending on openedFromMain and finishes.
        Intent intent = openedFromMain ?
                new Intent(this, MainActivity.class) : new Intent(this, OrgDataActivity.class);
        startActivity(intent);
        finish();
    }


    private void startCrop(Uri uri) {
        // Asks a system crop activity for a square 1:1 crop scaled to 250x250 JPEG, returned as
        // bitmap data to onActivityResult under REQUEST_CROP.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either request is null if it never started. Each is cancelled only if it exists and is
        // not already cancelled.
        if (loadCall != null && !loadCall.isCancelled()) {
            loadCall.cancel();
        }
        if(submitCall != null && !submitCall.isCancelled()) {
            submitCall.cancel();
        }
    }
}
