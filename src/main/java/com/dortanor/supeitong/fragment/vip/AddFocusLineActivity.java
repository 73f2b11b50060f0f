/*
 * Lets a user view and add followed routes of one kind, chosen by the "type" intent extra, between
 * a start city and a destination city. onCreate wires the views and a location client, which runs
 * between onStart and onStop. requestFocusLines fetches the list, and its callback hands the JSON
 * to handleFocusList, which rebuilds FocusLineAdapter. An add goes through submitFocusLine with
 * addMode set, and onSubmitResult reloads the list on success or logs in again on a token error.
 * The start city comes back from VIPBaiduActivity through onActivityResult, and the destination
 * key comes from the SmartInputLine confirm callback.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.VIPBaiduActivity;
import com.dortanor.supeitong.domain.AddFocusLineInfo;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.ui.SmartInputLine;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFocusLineActivity extends Activity implements View.OnClickListener, SmartInputLine.onConfirmClickListener, XListView.IXListViewListener {
    private static final String TAG = "AddFocusLineActivity";
    Context context;
    private SmartInputLine toAddressInput;
    /**
     * Dictionary key of the chosen destination, sent as to_city. initViews seeds it from the
     * input's default key, and each confirm replaces it.
     */
    private String toCityCode;
    private HttpHandler<String> listRequest, addRequest;
    /**
     * Rows from the last list response; the adapter is built over this same list reference.
     */
    private List<AddFocusLineInfo.FocusLineInfo> focusLines;
    private Button addButton;
    private FocusLineAdapter adapter;
    private String type;
    private String userId;
    private HttpUtils httpClient;
    private String token;
    TextView fromAddressText;
    String fromCity;
    /**
     * Chooses which parameters submitFocusLine sends: the type and city pair when true, only
     * follow_id when false.
     */
    boolean addMode;
    private LocationClient locationClient;
    private TextView infoText;
    ImageView loadingImage;
    LinearLayout noSignalLayout;
    XListView listView;
    boolean retrying;
    private Gson gson;
    private TextView titleText;
    /**
     * Route count as a string, set from each list response in handleFocusList and parsed as an int
     * by the add button to enforce the limit of five.
     */
    private String focusCount;
    Handler handler=new Handler();
    public FocusLocationListener locationListener = new FocusLocationListener();
    boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_focusline);
        context = this;
        httpClient = new HttpUtils();
        gson=new Gson();
        userId = new UserSettings(context).getUserId();
        // Sent to the list endpoint and with each add; "car" selects the vehicle route title, and
        // any other value, including null, selects the cargo title.
        type = getIntent().getStringExtra("type");
        // Token sent with every add or follow_id request; it may be null when none is stored.
        token = SpUtils.getString(context, "token", null);
        initViews();
        if ("car".equals(type)) {
            titleText.setText("车源路线");
        }else {
            titleText.setText("货源路线");
        }
        initLocation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // locationClient is created in initLocation from onCreate, so it exists before onStart
        // runs.
        locationClient.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (locationClient!=null)
        locationClient.stop();
    }
    public void initLocation(){
        locationClient = new LocationClient(context);

        locationClient.registerLocationListener( locationListener );    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//打开gps
        option.setCoorType("bd09ll");     //设置坐标类型
        // 3600000 ms is one hour between location requests after the first fix.
        option.setScanSpan(3600000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要
        locationClient.setLocOption(option);
    }
    /**
     * 初始化各种view
     */
    private void initViews() {
        LinearLayout changePosition=(LinearLayout)findViewById(R.id.ll_change);//起始地点条
        changePosition.setOnClickListener(this);
        loadingImage=(ImageView)findViewById(R.id.iv_loading);
        loadingImage.startAnimation(createRotateAnimation());
        fromAddressText = (TextView) findViewById(R.id.tv_from_address);
        toAddressInput = (SmartInputLine) findViewById(R.id.cm_to_address);
        // The preset key and text give toCityCode a value before the user confirms any
        // destination, so an add can be sent without touching this input.
        toAddressInput.setDicKey("110000");
        toAddressInput.setContent("北京市");
        toCityCode=toAddressInput.getDicKey();
        toAddressInput.setonConfirmClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        listView=(XListView) findViewById(R.id.lv);
        listView.setXListViewListener(this);
        // Only pull-to-refresh is used; onLoadMore is empty.
        listView.setPullLoadEnable(false);

        noSignalLayout=(LinearLayout) findViewById(R.id.ll_noSignal);
        Button refreshButton=(Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        infoText = (TextView) findViewById(R.id.tv_info);
        titleText = (TextView) findViewById(R.id.tv_title);
        LinearLayout backButton=(LinearLayout)findViewById(R.id.ll_back);
        backButton.setOnClickListener(this);
    }
    public RotateAnimation createRotateAnimation(){
        RotateAnimation anim=new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        // Integer.MAX_VALUE repeats of 1000 ms each keep the spinner turning for the life of the
        // screen in practice.
        anim.setRepeatCount(Integer.MAX_VALUE);
        return anim;
    }
    /**
     * 发送请求，获取数据
     */
    public void requestFocusLines() {
        // The list is selected by user_id and type only; no token is sent here, unlike in
        // submitFocusLine.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("type", type);
        MyLoger.i(TAG, "user_id:"+userId+",type:"+type);
        listRequest = httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.FOLLOW_LIST_URL, params, new FocusLineLoadCallback(this));
    }
    /**
     * 处理请求到的信息
     */
    public void handleFocusList(String result) {
        // There is no try block here, so malformed JSON throws out of this method to its caller.
        AddFocusLineInfo info=gson.fromJson(result, AddFocusLineInfo.class);
        // Stored before the status check, so a non-200 reply still updates the count used by the
        // add button's limit check.
        focusCount=info.num;
        MyLoger.i(TAG, info.toString());
        MyLoger.i(TAG, "查询");
        listView.setVisibility(View.VISIBLE);
        // Any status other than "200" only makes the list visible and leaves the old adapter and
        // the add button state as they were.
        if ("200".equals(info.status)) {
            addButton.setEnabled(true);
            // Both branches install the same new adapter; they differ only in showing the info
            // text when the server reports zero routes.
            if ("0".equals(info.num)) {
                infoText.setVisibility(View.VISIBLE);
                focusLines=info.data;
                adapter=new FocusLineAdapter(focusLines);
                listView.setAdapter(adapter);
            }else {
                infoText.setVisibility(View.GONE);
                focusLines=info.data;
                adapter=new FocusLineAdapter(focusLines);
                listView.setAdapter(adapter);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any list or submit request still pending when the screen goes away.
        if (addRequest!=null&&!addRequest.isCancelled()) {
            addRequest.cancel();
        }
        if (listRequest!=null&&!listRequest.isCancelled()) {
            listRequest.cancel();
        }
    }
    /**
     * 发送请求，提交数据
     */
    public void submitFocusLine(String url,String mfollowId,String fromCity,String toCity) {
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", token);
        // Add sends the type and the city pair; otherwise only the follow_id of an existing row is
        // sent to the given url, so the caller must set addMode to match the url.
        if (addMode) {
            params.addBodyParameter("type", type);
            params.addBodyParameter("from_city", fromCity);
            params.addBodyParameter("to_city", toCity);
            MyLoger.i(TAG, "type:"+type+",from_city:"+fromCity+",to_city:"+toCity);
        }else {
            params.addBodyParameter("follow_id", mfollowId);
            MyLoger.i(TAG, "follow_id:"+mfollowId);
        }
        addRequest = httpClient.send(HttpRequest.HttpMethod.POST, url, params, new FocusLineResponseCallback(this));
    }
    public void onSubmitResult(String result){
        try {
            JSONObject object=new JSONObject(result);
            String status=object.getString("status");
            String msg=object.getString("msg");
            MyLoger.i(TAG, "status:"+status+",msg:"+msg);
            // Both modes reload the whole list after success, which is how a new count reaches
            // focusCount and the limit check.
            if ("200".equals(status)) {
                if (addMode) {
                    requestFocusLines();
                }else {
                    requestFocusLines();
                }
            }else if ("40001".equals(status)) {// token失效
                // Status 40001 marks the token as invalid; login runs again, and the failed
                // request is not resent here.
                NewLoginUtils mlogin=new NewLoginUtils(context);
                mlogin.login(true, new FocusLineNoOpListener(this));
            }
        } catch (JSONException e) {
            // A reply missing status or msg also lands here, since getString throws for absent
            // keys, and nothing is shown to the user.
            e.printStackTrace();
        }
    }
    @Override
    public void onConfirm(DictItem item) {
        // Only the key is kept; the displayed text stays in the input itself.
        toCityCode=item.getKey();
        MyLoger.i(TAG, "id:"+item.getKey()+",value:"+item.getValue());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;

            case R.id.ll_change://起始地点
                Intent intent=new Intent(context,VIPBaiduActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_add:// 添加线路
                // Must be set before submitFocusLine so that the city pair, not follow_id, is
                // sent.
                addMode=true;
                // Five routes is the cap: with focusCount "5" the toast shows and nothing is sent,
                // and with "4" the add goes ahead.
                if (Integer.parseInt(focusCount)>=5) {
                    Toast.makeText(context, "只能关注5条线路", Toast.LENGTH_SHORT).show();
                }else {
                    submitFocusLine(ApiConfig.REGISTER_FOLLOW_URL, null, fromCity, toCityCode);
                }
                break;
            case R.id.btn_refresh://重新刷新
                // Shows the spinner again and hides the no-signal panel before reloading, undoing
                // the failure state.
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(createRotateAnimation());
                noSignalLayout.setVisibility(View.GONE);
                retrying=false;
                requestFocusLines();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the start-city picker; only result code 100 carries a city, and any
        // other result leaves fromCity unchanged.
        if (requestCode == 1) {//返回出发地位置
            if (resultCode == 100) {
                Bundle extras = data.getExtras();
                String city = extras.getString("currentCity");
                fromAddressText.setText(city);
                // fromCity is read back from the text view and trimmed, so spaces around the
                // returned city are dropped.
                fromCity = this.fromAddressText.getText().toString().trim();
            }
        }
    }

    /**
     * Caches a row's child views on the row through setTag, so getView looks them up only once per
     * inflated row.
     */
    public static final class FocusLineViewHolder{
        private TextView fromText;
        private TextView toText;
        private ImageView icon;
        private TextView deleteText;
        private TextView listenText;
    }
    /**
     * Adapter over a list handed in at construction; handleFocusList replaces it with a new
     * adapter rather than updating this one.
     */
    public class FocusLineAdapter extends BaseAdapter{
        final AddFocusLineActivity focusLineActivity = AddFocusLineActivity.this;

        public List<AddFocusLineInfo.FocusLineInfo> focusLines;

        public FocusLineAdapter(List<AddFocusLineInfo.FocusLineInfo> lineList) {
            super();
            this.focusLines = lineList;
        }

        @Override
        public int getCount() {
            return focusLines.size();
        }

        @Override
        public Object getItem(int position) {
            return focusLines.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are told apart by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FocusLineViewHolder holder;
            // A recycled row already carries its holder from the tag set when it was first
            // inflated.
            if (convertView!=null) {
                holder=(FocusLineViewHolder) convertView.getTag();
            }else {
                holder=new FocusLineViewHolder();
                convertView = View.inflate(context, R.layout.activity_add_focusline_item, null);
                holder.fromText=(TextView) convertView.findViewById(R.id.tv_from_address);
                holder.toText=(TextView) convertView.findViewById(R.id.tv_to_address);
                holder.icon=(ImageView) convertView.findViewById(R.id.iv);
                holder.deleteText=(TextView) convertView.findViewById(R.id.tv_delete);
                holder.listenText=(TextView) convertView.findViewById(R.id.tv_listener_or_no);
                convertView.setTag(holder);
            }
            AddFocusLineInfo.FocusLineInfo fli=focusLines.get(position);
            holder.fromText.setText(fli.from_city);
            holder.toText.setText(fli.to_city);
            // New listeners are created on each bind, so a recycled row acts on the line it now
            // shows and not the one it was inflated for.
            holder.deleteText.setOnClickListener(new FocusLineActionClickListener(this, fli));
            // is_follow "1" shows the cancel label and the pressed background; any other value,
            // including null, shows the follow label.
            if ("1".equals(fli.is_follow)) {
                holder.listenText.setText("取消收听");
                holder.listenText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_shape_bg_press));
            }else {
                holder.listenText.setText("收听");
                holder.listenText.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_orange_selector));
            }
            holder.listenText.setOnClickListener(new FocusLineToggleClickListener(this, position));
            return convertView;
        }

    }

    public class FocusLocationListener implements BDLocationListener{
        final AddFocusLineActivity focusLineActivity = AddFocusLineActivity.this;

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Each fix is handed to a task that runs 500 ms later on the main-thread handler
            // instead of being handled inside the callback.
            handler.postDelayed(new LocationUpdateTask(this, location), 500);
        }
        public void handleLocation(BDLocation location){
        }
    }
    @Override
    public void onRefresh() {
        infoText.setVisibility(View.GONE);
        // The reload runs as a task after a 1000 ms delay; onLoadComplete is what stops the
        // refresh header.
        handler.postDelayed(new FocusLineInitTask(this),1000);
    }
    @Override
    public void onLoadMore() {
    }
    final void onLoadComplete(){
        listView.stopRefresh();
        listView.stopLoadMore();
        long currentTimeMillis = System.currentTimeMillis();
        Date date=new Date(currentTimeMillis);
        SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String refreshTime = s.format(date);
        // The header shows the local completion time in yyyy-MM-dd HH:mm:ss form.
        listView.setRefreshTime(refreshTime);
    }
    
}
