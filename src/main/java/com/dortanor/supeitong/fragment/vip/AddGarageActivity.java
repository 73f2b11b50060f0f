/*
 * Collects a vehicle's plate, type, length and tonnage, checks them on the client and posts them
 * to the add-garage endpoint. The confirm button and the add image both call submit, which
 * validates the input and sends the request with the stored token and a random value fixed in
 * onCreate. The callback passes the reply to handleSubmitResult, which closes the screen with
 * result 200 on success. The loading dialog starts just before sending and ends once a reply is
 * parsed.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.domain.OperateInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;
import com.google.gson.Gson;


import java.util.regex.Pattern;

public class AddGarageActivity extends Activity implements View.OnClickListener {
    private SmartInputLine carIdInput;
    private SmartInputLine carTypeInput;
    private SmartInputLine carLengthInput;
    private SmartInputLine carTonInput;
    private HttpUtils httpClient;
    private Gson gson;
    private String requestId;
    LoadFast loadingDialog;
    private HttpHandler<String> requestHandle;
    private static final String TAG = "AddGarageActivity";
    /**
     * Whole-string match of 1 to 39 with at most one decimal digit, or 0.1 to 9.9 with a non-zero
     * decimal: "39.9" and "0.5" pass, while "40" and "0" fail.
     */
    private String lengthRegex = "([1-9]|[1-3][0-9])(\\.[0-9]){0,1}|([0-9])(\\.[1-9])";
    /**
     * Same shape as the length rule but with 1 to 99 as the whole part: "99.5" passes and "100"
     * fails.
     */
    private String tonRegex = "([1-9]|[1-9][0-9])(\\.[0-9]){0,1}|([0-9])(\\.[1-9])";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_garage);
        Button confirmButton = (Button) findViewById(R.id.bt_confirm);
        carIdInput = (SmartInputLine) findViewById(R.id.cm_car_id);
        carTypeInput = (SmartInputLine) findViewById(R.id.cm_car_type);
        carLengthInput = (SmartInputLine) findViewById(R.id.cm_car_length);
        carTonInput = (SmartInputLine) findViewById(R.id.cm_car_ton);
        LinearLayout backButton = (LinearLayout) findViewById(R.id.ll_back);
        ImageView addCarImage = (ImageView) findViewById(R.id.iv_add_car);
        httpClient = new HttpUtils();
        gson=new Gson();
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addCarImage.setOnClickListener(this);
        // Math.random() * 10000 + 1 truncated gives 1 to 10000; it is made once per screen, so
        // every submit from this screen sends the same sjs value.
        requestId=String.valueOf(((int) (Math.random() * 10000 + 1)));
        loadingDialog=new LoadFast(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back:// 返回按钮
            finish();
            break;

        case R.id.iv_add_car:// 添加按钮
        	submit();
            break;
        case R.id.bt_confirm:// 确认按钮
        	submit();
            break;
        default:
            break;
        }
    }
    private void submit(){
        String num = carIdInput.getContent();
        String cate = carTypeInput.getContent();
        String lengthString = carLengthInput.getContent();
        String tonString = carTonInput.getContent();
        // One character from the bracket class, one capital letter, three or four capitals or
        // digits, then a digit: "京A12345" has seven characters and passes, while "京A123" is too
        // short.
        String idRegex = "^[\u4E00-\u9fa5|WJ]{1}[A-Z]{1}[A-Z0-9]{3,4}[0-9]{1}$";
        Pattern compile = Pattern.compile(idRegex);
        MyLoger.i(TAG, "carType:"+cate+",carLength:"+lengthString+",carTon:"+tonString);
        // Checks run in this order and stop at the first failure, each with its own toast.
        if ("不限".equals(cate)) {
            Toast.makeText(AddGarageActivity.this, "车型不能选择不限!!", Toast.LENGTH_SHORT).show();
        } else if (!compile.matcher(num).matches()) {
            Toast.makeText(AddGarageActivity.this, "车牌号不正确", Toast.LENGTH_SHORT).show();
        } else if (!matchesRegex(lengthString,lengthRegex)) {
            Toast.makeText(AddGarageActivity.this, "长度超出范围", Toast.LENGTH_SHORT).show();
        } else if (!matchesRegex(tonString,tonRegex)) {
            Toast.makeText(AddGarageActivity.this, "吨位超出范围", Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(cate)){
            Toast.makeText(AddGarageActivity.this, "请选择车型", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(lengthString)){
            Toast.makeText(AddGarageActivity.this, "请填写车长", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(tonString)){
            Toast.makeText(AddGarageActivity.this, "请填写吨位", Toast.LENGTH_SHORT).show();
        }else {
        	// The dialog starts only once every check has passed, so a rejected form never shows
        	// it.
        	loadingDialog.startLoad();
            // 发送车库内容
            String token = SpUtils.getString(this, "token", null);
            String api = ApiConfig.ADD_GARAGE_URL;
            RequestParams params = new RequestParams();
            params.addBodyParameter("token", token);
            params.addBodyParameter("cate", cate);
            params.addBodyParameter("length", lengthString);
            params.addBodyParameter("tons", tonString);
            params.addBodyParameter("num", num);
            // sjs carries the per-screen random value from onCreate.
            params.addBodyParameter("sjs", requestId);
            requestHandle = httpClient.send(HttpRequest.HttpMethod.POST, api, params, new AddGarageCallback(this));
        }
    }
    protected void handleSubmitResult(String result) {
    	try {
    		// Any parse error, or a null result object, is caught below and reported as a network
    		// failure.
    		OperateInfo oi=gson.fromJson(result, OperateInfo.class);
    		loadingDialog.endLoad();
    		if ("200".equals(oi.status)) {
    			
    			// Result code 200 tells the caller the car was added; the empty Intent carries no
    			// data.
    			setResult(200, new Intent());
    			finish();
    		}else if ("202".equals(oi.status)) {
    			Toast.makeText(this, "车牌号重复,请检查", Toast.LENGTH_SHORT).show();
			}else if ("40001".equals(oi.status)) {// token失效
                MyLoger.i(TAG, "token失效");
                // Status 40001 marks the token as expired; a fresh login is started, and this
                // submit is not repeated.
                NewLoginUtils.login(this);
            }else if ("50001".equals(oi.status)) {// 50001
            	 MyLoger.i(TAG, "token失效");
            	 // Status 50001 is reported as an earlier submission of the same form; any
            	 // unlisted status shows nothing and leaves the screen open.
            	 Toast.makeText(this, "您已经提交过了", Toast.LENGTH_SHORT).show();
            }
    		MyLoger.i(TAG, oi.toString());
		} catch (Exception e) {
			MyLoger.e(TAG, "json错误");
			Toast.makeText(this, "联网失败", Toast.LENGTH_SHORT).show();
		}
    	
    }
    /**
     * 判断字符串是否符合正则表达式
     * 
     * @param aimString
     *            需要匹配的字符串
     * @return boolean 类型
     */
    public boolean matchesRegex(String aimString, String regex) {
        // Empty or null input fails the match here and is never passed to matches, which would
        // throw on null.
        if (TextUtils.isEmpty(aimString)) {
            return false;
        }
        return aimString.matches(regex);
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Cancels a submit still in flight when the screen is destroyed.
    	if (requestHandle!=null&&!requestHandle.isCancelled()) {
			requestHandle.cancel();
		}
    }
}
