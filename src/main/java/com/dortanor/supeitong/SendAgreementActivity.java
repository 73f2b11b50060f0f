/*
 * Builds a shipping agreement between a goods owner and a car owner and posts it to the agreement
 * launch endpoint. onCreate reads the intent extras and the stored session, then fills, locks and
 * shows form fields differently depending on whether the "flag" extra equals "goods". It also sets
 * the two member badges and asks for photo data through sendSourceRequest. The confirm checkbox
 * writes the confirmed field and the date picker writes dateText. submitAgreement reads both of
 * these along with every input, checks them in a fixed order, and only then sends. The submit
 * request handle is kept so onDestroy can cancel it.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ui.CircularImage;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;


public class SendAgreementActivity extends Activity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * One client is shared by the photo request and the submit request; onCreate configures it to
     * retry a failed request once.
     */
    private HttpUtils httpClient;

    private static final String TAG = "SendAgreementActivity";
    private String userId;
    /**
     * When this equals "goods", the opponent from the extras becomes party A (goods owner) and the
     * session user party B (car owner); any other value, including null, swaps the roles.
     */
    String flag;
    private String sourceId;
    private String toCityName;
    private String fromAddress;
    private String userPhone;
    /**
     * Handle of the submit request, set only after a submit passes validation and read by
     * onDestroy to cancel it; it stays null until then.
     */
    private HttpHandler<String> pendingRequest;
    private String driverReallyName;
    CircularImage userPhoto1;
    CircularImage userPhoto2;
    BitmapUtils imageLoader;
    private String fromCityName;
    private SmartInputLine fromAddressInput;
    private SmartInputLine fromContactInput;
    private SmartInputLine fromContactPhoneInput;
    private SmartInputLine cityEditInput;
    private SmartInputLine cityInput;
    private SmartInputLine toAddressInput;
    private SmartInputLine toContactInput;
    private SmartInputLine toContactPhoneInput;
    private SmartInputLine carsNameInput;
    private SmartInputLine carsIdInput;
    private SmartInputLine carsTypeInput;
    private SmartInputLine goodsNameInput;
    TextView dateText;
    private SmartInputLine carriageInput;
    private SmartInputLine remarkInput;
    private String carriage;
    /**
     * firstParty and secondParty are chosen per branch in onCreate and sent unchanged as
     * first_party and second_party.
     */
    private String firstParty;
    private String secondParty;
    Context context;
    private ImageView driverMark;
    private ImageView goodsMark;
    String phone;

    /**
     * Starts true, so a submit is allowed before the checkbox is ever touched; the checkbox
     * listener overwrites it on every change.
     */
    Boolean confirmed = true;
    com.google.gson.Gson gson;
    private boolean readAgreement;

    /**
     * Every read of the extras bundle below dereferences it, so the activity must be started with
     * extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_send_agreement);
        httpClient = new HttpUtils();
        httpClient.configRequestRetryCount(1);
        gson = new com.google.gson.Gson();
        imageLoader = new BitmapUtils(this);
        context = this;
        UserSettings session = new UserSettings(this);
        String username = session.getUserName();
        int userType = session.getUserType();
        // This local hides the field of the same name; the non-goods branch uses it for the sender
        // phone, while the goods branch writes the field from the "user_phone" extra.
        String userPhone = session.getUserPhone();

        LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_back);
        backIcon.setOnClickListener(this);
        fromAddressInput = (SmartInputLine) findViewById(R.id.cm_from_address);
        fromContactInput = (SmartInputLine) findViewById(R.id.cm_from_contact);
        fromContactPhoneInput = (SmartInputLine) findViewById(R.id.cm_from_contact_phone);
        cityEditInput = (SmartInputLine) findViewById(R.id.cm_city_et);
        cityInput = (SmartInputLine) findViewById(R.id.cm_city);
        toAddressInput = (SmartInputLine) findViewById(R.id.cm_to_address);
        toContactInput = (SmartInputLine) findViewById(R.id.cm_to_contact);
        toContactPhoneInput = (SmartInputLine) findViewById(R.id.cm_to_contact_phone);
        goodsNameInput = (SmartInputLine) findViewById(R.id.cm_goods_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        TextView readMeText = (TextView) findViewById(R.id.tv_readme);
        carriageInput = (SmartInputLine) findViewById(R.id.cm_carriage);
        remarkInput = (SmartInputLine) findViewById(R.id.cm_remark);
        userPhoto1 = (CircularImage) findViewById(R.id.user_photo1);
        userPhoto2 = (CircularImage) findViewById(R.id.user_photo2);
        final CheckBox checkbox = (CheckBox) findViewById(R.id.cb_confirm);
        carsNameInput = (SmartInputLine) findViewById(R.id.cm_cars_name);
        carsIdInput = (SmartInputLine) findViewById(R.id.cm_cars_id);
        carsTypeInput = (SmartInputLine) findViewById(R.id.cm_cars_type);
        Button sendAgreement = (Button) findViewById(R.id.btn_send_agreement);
        sendAgreement.setOnClickListener(this);
        readMeText.setOnClickListener(this);
        driverMark = (ImageView)findViewById(R.id.iv_driver_mark);
        goodsMark = (ImageView)findViewById(R.id.iv_goods_mark);

        final TextView jiafang = (TextView) findViewById(R.id.tv_jiafang);
        final TextView yifang = (TextView) findViewById(R.id.tv_yifang);

        TextView callTo = (TextView) findViewById(R.id.btn_call);
        callTo.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        flag = (String) bundle.get("flag");
        userId = (String) bundle.get("user_id");
        sourceId = (String) bundle.get("source_id");
        driverReallyName = bundle.getString("driver_really_name");
        MyLoger.i(TAG, "source_id:" + sourceId);
        toCityName = (String) bundle.get("to_city_name");
        carriage = (String) bundle.get("carriage");
        phone = (String) bundle.get("phone");

        MyLoger.i(TAG, "目的地城市:" + toCityName);
        MyLoger.i(TAG, "运费:" + carriage);

        String userPhoto = (String) bundle.get("opponent_photo");


        fromAddress = (String) bundle.get("from_address");
        fromCityName = (String) bundle.get("from_city_name");
        toCityName = (String) bundle.get("to_city_name");
        String userName = (String) bundle.get("user_name");
        MyLoger.i(TAG, "user_name:" + userName);
        // getInt yields 0 when the extra is absent, and 0 matches no case in setMemberMarks, so
        // that badge keeps its layout background.
        int userRank = bundle.getInt("user_type");

        MyLoger.i(TAG, "出发地详细地址:" + fromAddress);
        MyLoger.i(TAG, userId);
        MyLoger.i(TAG, "被发起人是:" + flag);

        TextView tag = (TextView) findViewById(R.id.tv_send_info);

        // The carriage input is prefilled only with a concrete price: "500" is copied in, while
        // the literal "电议", null or an empty string leaves the input blank for the user.
        if ((!"电议".equals(carriage)) && (!TextUtils.isEmpty(carriage))) {
            carriageInput.setContent(carriage);
        }

        // Opponent is the goods owner here, so the sender, origin and goods fields come from the
        // extras and are locked, while the receiver and price fields stay editable.
        if ("goods".equals(flag)) {

            jiafang.setText("甲方:" + userName + "(货主)");
            yifang.setText("乙方:" + username + "(车主)");
            // The argument order differs between the branches so that driverMark always shows the
            // car owner's type and goodsMark the goods owner's. Here the session user is the car
            // owner.
            setMemberMarks(userType, userRank);

            firstParty = userName;
            secondParty = username;

            this.userPhone = (String) bundle.get("user_phone");
            String needs = (String) bundle.get("needs");
            String goodsName = (String) bundle.get("goods_name");
            String toAddress = (String) bundle.get("to_address");

            // Only cityInput is shown and locked in this branch, and submitAgreement reads
            // cityInput when flag is "goods", so the destination city cannot be changed.
            cityEditInput.setContent(toCityName);
            cityInput.setEnableds(false);
            cityEditInput.setVisibility(View.GONE);
            cityInput.setVisibility(View.VISIBLE);

            toAddressInput.setContent(toAddress);
            fromAddressInput.setEnableds(false);
            fromAddressInput.setContent(fromAddress);

            fromContactInput.setEnableds(false);
            fromContactInput.setContent(userName);
            fromContactPhoneInput.setEnableds(false);
            fromContactPhoneInput.setContent(this.userPhone);

            // The receiver contact defaults to the goods owner's name and phone but stays
            // editable.
            toContactInput.setContent(userName);
            toContactPhoneInput.setContent(this.userPhone);

            goodsNameInput.setEnableds(false);
            // Joins the two extras with a hyphen, e.g. needs "A" and goods name "B" give "A-B".
            goodsNameInput.setContent(needs + "-" + goodsName);

            // Only the colour changes here; no click listener is registered for dateText in this
            // branch, so the date picker opens only in the other branch.
            dateText.setTextColor(Color.parseColor("#999999"));

            cityEditInput.setEnableds(false);
            cityInput.setContent(toCityName);
            carsNameInput.setContent(username);

            // Sends this source's id with the photo request; the other branch sends null.
            sendSourceRequest(sourceId);

            // The opponent's photo goes to userPhoto1 here and to userPhoto2 in the other branch.
            imageLoader.display(userPhoto1, userPhoto);
        } else {

            // Session user is the goods owner here, so the sender contact comes from the session
            // and the destination city is typed into cityEditInput.
            tag.setText("发货信息(可修改)");
            fromContactInput.setContent(username);
            fromContactPhoneInput.setContent(userPhone);

            jiafang.setText("甲方:" + username + "(货主)");
            yifang.setText("乙方:" + userName + "(车主)");
            // Opponent rank comes first because the opponent is the car owner in this branch.
            setMemberMarks(userRank,userType);

            // The car owner name holds the driver's real name and is locked when one was passed;
            // otherwise it stays empty and open for the user to fill.
            if (!TextUtils.isEmpty(driverReallyName)) {
                carsNameInput.setContent(driverReallyName);
                carsNameInput.setEnableds(false);
            }

            firstParty = username;
            secondParty = userName;

            fromAddressInput.setContent(fromAddress);
            cityEditInput.setContent(toCityName);
            cityInput.setVisibility(View.GONE);
            cityEditInput.setVisibility(View.VISIBLE);
            dateText.setOnClickListener(this); // 时间选择
            sendSourceRequest(null);
            imageLoader.display(userPhoto2, userPhoto);
        }

        // Keeps confirmed in step with the box so submitAgreement can check it without holding a
        // view reference.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                confirmed = isChecked;
            }
        });
    }

    /**
     * Maps a member type number to a badge: 1, 2 and 4 get the regular badge, 3 the certified
     * badge, and 5 the VIP badge. Any other value, such as 0, leaves that view's background
     * untouched. The first argument drives driverMark and the second goodsMark.
     */
    private void setMemberMarks(int userType, int userRank) {
        switch (userType) {
            case 1:
            case 2:
                driverMark.setBackgroundResource(R.drawable.regular_members);
                break;
            case 4:
                driverMark.setBackgroundResource(R.drawable.regular_members);
                break;
            case 3:
                driverMark.setBackgroundResource(R.drawable.certified_members);
                break;
            case 5:
                driverMark.setBackgroundResource(R.drawable.vip_members);
                break;
        }

        switch (userRank) {
            case 1:
            case 2:
                goodsMark.setBackgroundResource(R.drawable.regular_members);
                break;
            case 4:
                goodsMark.setBackgroundResource(R.drawable.regular_members);
                break;
            case 3:
                goodsMark.setBackgroundResource(R.drawable.certified_members);
                break;
            case 5:
                goodsMark.setBackgroundResource(R.drawable.vip_members);
                break;
        }
    }

    /**
     * Posts the stored user phone and the given source id, which may be null, to the photo
     * endpoint. SendAgreementPhotoCallback handles the reply and receives this activity. The
     * handle is not stored, so onDestroy does not cancel this request.
     */
    public void sendSourceRequest(final String sourceId) {
        String detailUrl = ApiConfig.USER_PHOTO_URL;
        // Reads the phone from preferences under "user_phone" with a null default, not from the
        // UserSettings session used in onCreate.
        String userPhone = SpUtils.getString(this, "user_phone", null);

        RequestParams params = new RequestParams();

        MyLoger.i(TAG, "userphone:" + userPhone + ",source_id:" + sourceId);

        params.addBodyParameter("user_phone", userPhone);
        params.addBodyParameter("source_id", sourceId);

        httpClient.send(HttpRequest.HttpMethod.POST, detailUrl, params, new SendAgreementPhotoCallback(this));

    }

    /**
     * Reads and trims every input, chooses to_type and the city field by flag, then shows a toast
     * for the first empty required field. Only when every check passes does it add the remaining
     * parameters and send them. The params object is local, so the to_type value added before
     * validation is simply dropped when a check fails.
     */
    public void submitAgreement() {
        String fromAddress = fromAddressInput.getContent().trim();
        String fromContact = fromContactInput.getContent().trim();
        String fromContacyPhone = fromContactPhoneInput.getContent().trim();
        String toAddress = toAddressInput.getContent().trim();
        String toContact = toContactInput.getContent().trim();
        String toContactPhone = toContactPhoneInput.getContent().trim();
        String goodsName = goodsNameInput.getContent().trim();
        String date = dateText.getText().toString().trim();
        String carriage = carriageInput.getContent().trim();
        String carsName = carsNameInput.getContent().trim();
        String carsType = carsTypeInput.getContent().trim();
        String remark = remarkInput.getContent().trim();
        String token = SpUtils.getString(this, "token", null);

        RequestParams params = new RequestParams();
        String url = ApiConfig.AGREEMENT_LAUNCH_URL;
        String cityName;

        if ("goods".equals(flag)) {
            params.addBodyParameter("to_type", "goods");
            cityName = cityInput.getContent().trim();

        } else {
            params.addBodyParameter("to_type", "car");
            cityName = cityEditInput.getContent().trim();

        }

        // confirmed is a Boolean and is unboxed here; it is only ever set to true or to the
        // checkbox state, so it is never null.
        if (confirmed) {

            // The checks run in a fixed order and stop at the first empty field, e.g. with both
            // the receiver address and the date blank, only the address toast appears.
            if (TextUtils.isEmpty(fromAddress)) {
                Toast.makeText(this, "请填写发货地址", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(fromContact)) {
                Toast.makeText(this, "请填写发货联系人", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(fromContacyPhone)) {
                Toast.makeText(this, "请填写发货联系电话", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(cityName)) {
                Toast.makeText(this, "请选择目的城市", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(toAddress)) {
                Toast.makeText(this, "请填写收货详细地址", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(toContact)) {
                Toast.makeText(this, "请填写收货联系人", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(toContactPhone)) {
                Toast.makeText(this, "请填写收货联系电话", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(goodsName)) {
                Toast.makeText(this, "请填写货物名称", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(carsName)) {
                Toast.makeText(this, "请填写车主姓名", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(carsType)) {
                Toast.makeText(this, "请填写车牌号", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(date)) {
                Toast.makeText(this, "请选择送达日期", Toast.LENGTH_SHORT).show();

            } else if (TextUtils.isEmpty(carriage)) {
                Toast.makeText(this, "请填写运费", Toast.LENGTH_SHORT).show();

            } else {
                // The token comes from preferences and is added even when the lookup returned its
                // null default.
                params.addBodyParameter("token", token);
                params.addBodyParameter("to_user_id", userId);
                params.addBodyParameter("source_id", sourceId);
                params.addBodyParameter("from_city_name", fromCityName);
                params.addBodyParameter("from_address", fromAddress);
                params.addBodyParameter("consignee_name", toContact);
                params.addBodyParameter("consignee_address", toAddress);
                params.addBodyParameter("consignee_phone", toContactPhone);
                params.addBodyParameter("car_name", carsName);
                params.addBodyParameter("car_info", carsType);

                // The driving field and the remark are optional and are sent only when non-empty.
                if (!TextUtils.isEmpty(carsIdInput.getContent().trim())) {
                    params.addBodyParameter("driving", carsIdInput.getContent().trim());

                }

                params.addBodyParameter("goods_type", goodsName);
                params.addBodyParameter("term", date);

                if (!TextUtils.isEmpty(remark)) {
                    params.addBodyParameter("remarks", remark);

                }

                params.addBodyParameter("from_user", fromContact);
                params.addBodyParameter("from_phone", fromContacyPhone);
                params.addBodyParameter("first_party", firstParty);
                params.addBodyParameter("second_party", secondParty);
                params.addBodyParameter("price", carriage);
                params.addBodyParameter("consignee_city_name", cityName);

                MyLoger.i(TAG,
                    "to_user_id:" + userId
                        + ",to_type:" + "goods"
                        + ",source_id:" + sourceId
                        + ",出发地详细地址:" + fromAddress
                        + ",出发地城市:" + fromCityName
                        + "目的地联系人:" + toContact + "," + toAddress + ",目的城市:" + toCityName + ",详细地址:" + toContactPhone + "," + goodsName + "," + date + "," + remark
                        + "甲方:" + firstParty + "乙方:" + secondParty + "运费:" + carriage);

                // The handle is kept so onDestroy can cancel the submit request;
                // SendAgreementSubmitCallback gets this activity to act on the reply.
                pendingRequest = httpClient.send(HttpRequest.HttpMethod.POST, url, params, new SendAgreementSubmitCallback(this));
            }

        } else {
            Toast.makeText(this, "必须确认协议", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Cancels only the submit request, and only when one was started and is not already cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消之前的网络请求
        if (pendingRequest != null && !pendingRequest.isCancelled()) {
            MyLoger.i(TAG, "取消网络请求");
            pendingRequest.cancel();
        }
    }

    /**
     * Dispatches by view id. tv_date reaches this method only when flag is not "goods", because
     * only that branch registers it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_call:
                showCallDialog();
                break;
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.tv_readme:
                startActivity(new Intent(SendAgreementActivity.this, ReadAgreementActivity.class));
                break;
            case R.id.btn_send_agreement:
                submitAgreement();
                break;
        }
    }

    /**
     * Asks for confirmation before calling. CallPhoneClickListener2 receives this activity and
     * runs on confirm, while the null negative listener just dismisses the dialog.
     */
    public void showCallDialog() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);

        alertDialogBuilder.setTitle("提示");

        alertDialogBuilder
            .setMessage("确定拨打电话?")
            .setPositiveButton("确定", new CallPhoneClickListener2(SendAgreementActivity.this))
            .setNegativeButton("取消", null);
        alertDialogBuilder.show();
    }

    /**
     * Opens the picker on today's date, using the China locale calendar.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        now.setTime(new Date());
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
        // Uses the current instant as the minimum, so days before today cannot be picked.
        dialog.getDatePicker().setMinDate(now.getTime().getTime());
        dialog.show();
    }

    /**
     * DatePicker months are zero-based, hence the +1. Parts are not zero-padded, e.g. month 0 and
     * day 5 give "-1-5" after the year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        dateText.setText(Integer.toString(year) + "-" + Integer.toString((month + 1)) + "-"
            + Integer.toString(day));
    }
}
