/*
 * Shows the details of one of the user's ads. The image and display counts come from launch
 * extras, while address, time and price come from a POST that sends the ad id. initViews binds the
 * views and starts a spinner, loadDetail sends the request with AdvertisementDetailCallback, and
 * parseDetail fills the three text fields from the JSON response. The refresh button hides the
 * no-signal layout, restarts the spinner and requests again. Leaving by the back arrow or the back
 * key opens MyAdsActivity and finishes this screen.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortanor.supeitong.domain.MyAdsDetailInfo;
import com.dortanor.supeitong.fragment.vip.ChangeAdsActivity;
import com.dortanor.supeitong.utils.MyLoger;
import com.google.gson.Gson;


public class AdvertisementDetalActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "AdvertisementDetalActivity";
    /**
     * This activity, kept as the context for the image loader, intents and dialogs.
     */
    private Context context;
    private HttpUtils httpClient;
    private Gson gson;
    private BitmapUtils imageLoader;

    private TextView addressText;//地址
    private TextView timeText;// 时间
    private TextView priceText;//价钱
    private TextView typeText;//广告类型

    private String imageUrl;
    private String allNum;
    private String lastNum;
    private String adId;// 信息id
    /**
     * Ad slot type as a string: "1" is the home page slot and "2" the line slot. It picks both the
     * label and what the buy button does.
     */
    private String adType;
    ImageView loadingView;
    LinearLayout noSignalLayout;
    ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_advertisement_detail);

        context = this;
        imageLoader = new BitmapUtils(context);
        httpClient = new HttpUtils();
        gson = new Gson();

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("images");
        allNum = intent.getStringExtra("all_num");
        lastNum = intent.getStringExtra("last_num");
        adId = intent.getStringExtra("id");
        adType = intent.getStringExtra("type");
        MyLoger.i(TAG, "all_num:" + allNum + ",last_num:" + lastNum + ",id:" + adId);
        // initViews reads imageUrl, allNum, lastNum and adType, so the extras must be read first.
        initViews();

        //加载详情内容
        loadDetail(adId);
    }

    private void initViews(){
        RelativeLayout adImageLayout = (RelativeLayout)findViewById(R.id.rl);
        TextView allNumText = (TextView)findViewById(R.id.tv_all_num);//总显示次数
        TextView lastNumText = (TextView)findViewById(R.id.tv_last_num);//剩余显示次数

        // The image is loaded into the RelativeLayout itself rather than into an ImageView.
        imageLoader.display(adImageLayout, imageUrl);

        allNumText.setText(allNum);
        lastNumText.setText(lastNum);

        typeText = (TextView)findViewById(R.id.tv_type);
        // Any type other than "1" or "2" leaves the label as the layout set it.
        if("1".equals(adType)){//首页广告
            typeText.setText("首页广告位");
        }else if("2".equals(adType)){
            typeText.setText("专线广告位");
        }


        addressText = (TextView)findViewById(R.id.tv_address);
        timeText = (TextView)findViewById(R.id.tv_time);
        priceText = (TextView)findViewById(R.id.tv_price);

        LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);//返回
        back.setOnClickListener(this);

        Button contact = (Button)findViewById(R.id.btn_contact);//联系客服
        contact.setOnClickListener(this);
        Button buy = (Button)findViewById(R.id.btn_buy);//购买
        buy.setOnClickListener(this);

        loadingView = (ImageView)findViewById(R.id.iv_loading);
        // The spinner runs from creation, and the refresh handler starts it again.
        loadingView.startAnimation(createSpinAnimation());
        noSignalLayout = (LinearLayout)findViewById(R.id.ll_noSignal);//无信号
        scrollView = (ScrollView)findViewById(R.id.scrol);

        Button refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
    }

    /**
     * 创建一个旋转动画
     * @return
     */
    public RotateAnimation createSpinAnimation(){
        // Rotates one full turn around the view's centre, with the pivot at half its width and
        // half its height.
        RotateAnimation rotate = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF,
                .5f,
                Animation.RELATIVE_TO_SELF,
                .5f);
        rotate.setDuration(1000);
        // Integer.MAX_VALUE repeats at one second each keep it spinning for as long as the screen
        // is open.
        rotate.setRepeatCount(Integer.MAX_VALUE);
        return rotate;
    }

    Handler handler = new Handler();

    /**
     * 加载详情内容
     * @param adId
     */
    private void loadDetail(String adId){
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", adId);
        // A fixed "android" type is sent with the id.
        params.addBodyParameter("type", "android");

        // Each call replaces requestHandle, so onDestroy cancels only the latest request.
        requestHandle = httpClient.send(HttpMethod.POST, ApiConfig.ADVERT_INFO_URL, params,
                new AdvertisementDetailCallback(this));
    }

    private HttpHandler<String> requestHandle;
    //解析获取到广告详细内容
    final void parseDetail(String response) {
        // The response must be a JSON object whose data field maps to
        // MyAdsDetailInfo.AdsDetailInfo. Its count_where, count_time and count_money fill address,
        // time and price.
        MyAdsDetailInfo.AdsDetailInfo adsDetailInfo = gson.fromJson(response, MyAdsDetailInfo.class).data;

        addressText.setText(adsDetailInfo.count_where);
        timeText.setText(adsDetailInfo.count_time);
        priceText.setText(adsDetailInfo.count_money);

    }


    @Override
    public void onClick(View v) {
        // A new dialog builder is made for each click, though only the contact and buy cases use
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (v.getId()) {
            case R.id.ll_back:
                Intent intent1 = new Intent(context, MyAdsActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.btn_refresh: {//刷新
                noSignalLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(createSpinAnimation());

                loadDetail(adId);
            }
                break;
            case R.id.btn_contact: {
                builder.setTitle("拨打电话");
                builder.setCancelable(false);
                builder.setMessage("确认拨打电话么?");
                builder.setPositiveButton("确认", new AdvertisementCallListener(this));
                builder.setNegativeButton("取消", null);
                builder.show();
            }
                break;
            case R.id.btn_buy: {
                // Home slot ads are bought by phone through a dialog. Line slot ads open
                // ChangeAdsActivity with the type as an int, which here is always 2. Other types
                // do nothing.
                if("1".equals(adType)){//首页广告
                    builder.setTitle("购买广告？");
                    builder.setCancelable(false);
                    builder.setMessage("首页广告购买请致电我司");
                    builder.setPositiveButton("拨打电话", new AdvertisementCallConfirmListener(this));
                    builder.setNegativeButton("取消", null);
                    builder.show();
                }else if("2".equals(adType)){//专线广告
                    Intent intent = new Intent(context, ChangeAdsActivity.class);
                    intent.putExtra("type", Integer.parseInt(adType));
                    startActivity(intent);
                    finish();
                }
            }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestHandle != null && !requestHandle.isCancelled())
            requestHandle.cancel();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. MyAdsActivity is then started, so the
        // back key leads to the ad list just as the back arrow does.
        super.onBackPressed();
        Intent intent1 = new Intent(context, MyAdsActivity.class);
        startActivity(intent1);
        finish();
    }
}
