/*
 * Shows a pageable list of freight lines that start from the device's current city, with an
 * optional destination search. onActivityCreated starts a location client; the first fix with a
 * city fills in the origin, fromCity and the coordinates. It then calls loadLines, which posts
 * these with the page number and search type to the line API. Pull-to-refresh, load-more and the
 * search button change page, requestMode and searchType before calling loadLines again. Tapping a
 * row either opens the line's profile or first sends a status request that is handled by a
 * callback holding the row position.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.BaiduActivity;
import com.dortanor.supeitong.LogisticsProfilesActivity;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.domain.SearchLinesInfo;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;

import location.LocationObserver;
import location.LocationReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**线路列表界面
 */
public class FindLineFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener{
    private static final String TAG = "FindLineFragment";
    LinearLayout noSignalLayout;
    private View rootView;
    /**
     * Kept so onDestroy can cancel an in-flight list request; only the latest loadLines call is
     * stored here.
     */
    private HttpHandler<String> searchRequest;
    /**
     * Kept so onDestroy can cancel an in-flight status request sent from onItemClick.
     */
    private HttpHandler<String> orderRequest;
    private String keyword;

    private LocationClient locationClient;
    Context context;
    private LinearLayout locationLayout;
    LineAdapter lineAdapter;
    private HttpUtils httpClient;
    private BitmapUtils dataStore;
    com.google.gson.Gson gson;
    private UserSettings session;
    NewLoginUtils loginUtils;
    private TextView fromAddressView;
    private EditText toAddressInput;
    private Button searchButton;
    private int searchType = TYPE_NORMAL;//1为地址查询，2为模糊查询
    /**
     * Read by loadLines: only MODE_INIT re-reads the destination box and shows the spinner, so
     * refresh and load-more reuse the toCity from the last search.
     */
    int requestMode = MODE_INIT;
    SearchLinesInfo searchResult;
    List<SearchLinesInfo.LinesInfo> lines;
    TextView infoView;
    ImageView loadingView;
    private Button refreshButton;
    XListView listView;
    private static final int TYPE_NORMAL = 0X001;
    private static final int TYPE_SEARCH = 0X002;
    private static final int MODE_INIT = 0X0001;
    private static final int MODE_REFRESH = 0X0002;
    private static final int MODE_LOAD_MORE = 0X0003;
    /**
     * One-based page sent to the server; onRefresh and the search button reset it to 1, and
     * onLoadMore advances it by one.
     */
    int page = 1;
    /**
     * Rows per page, sent as page_rows; for example, page 3 asks for the third block of 10.
     */
    int pageRows = 10;
    private String latitude;
    private String longitude;
    private String fromCity;
    // 收货地
    private String toCity;
    /**
     * Created at field initialisation with a reference to this fragment.
     */
    Handler handler = new FindLineHandler(this);
    /**
     * Gate against double taps on list rows: onItemClick clears it, and openLogisticsProfile or
     * the next onResume sets it again.
     */
    Boolean clickEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        httpClient = new HttpUtils();
        gson = new com.google.gson.Gson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens row clicks after returning from another screen, for example when onItemClick
        // left the gate closed.
        clickEnabled = true;
        MyLoger.i(TAG, "resume:"+LocationObserver.city+","+LocationObserver.latitude+","+LocationObserver.longitude);
        // Takes the origin from LocationObserver only when city, latitude and longitude are all
        // non-empty, so a partial location never replaces the current one.
        if(!TextUtils.isEmpty(LocationObserver.city)&&!TextUtils.isEmpty(LocationObserver.latitude)&&!TextUtils.isEmpty(LocationObserver.longitude)){
            fromAddressView.setText(LocationObserver.city);
            fromCity = LocationObserver.city;
            latitude = LocationObserver.latitude;
            longitude = LocationObserver.longitude;
            // This second setText replaces the city text, so the field ends up showing the
            // address.
            fromAddressView.setText(LocationObserver.address);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find_line, null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets paging, search type and the first-fix flag, because the fragment can be attached
        // again with values from an earlier use.
        page = 1;
        searchType = TYPE_NORMAL;
        firstLocation = true;
        requestMode = MODE_INIT;
        MyLoger.i(TAG,"onActivityCreated："+searchType);
        session = new UserSettings(context);
        dataStore = new BitmapUtils(context);
        loginUtils = new NewLoginUtils(context);
        toAddressInput = (EditText) rootView
                .findViewById(R.id.et_to_address);
        fromAddressView = (TextView) rootView
                .findViewById(R.id.tv_from_address);
        noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
        infoView = (TextView) rootView.findViewById(R.id.tv_info);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.ll_location);
        searchButton = (Button) rootView.findViewById(R.id.bt_search);
        listView = (XListView) rootView.findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        locationLayout.setOnClickListener(this);
        listView.setVisibility(View.GONE);
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.VISIBLE);
        // The spinner runs until a location result or loadLines hides it.
        loadingView.startAnimation(createLoadingAnimation());
        noSignalLayout.setVisibility(View.GONE);
        refreshButton = (Button) rootView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        // Must run after the views are bound, because the location callback writes into
        // fromAddressView, listView and loadingView.
        startLocation();
    }

    public RotateAnimation createLoadingAnimation() {
        // Pivots at the view's centre (0.5, 0.5 relative to itself) and turns a full 0 to 360
        // degrees.
        RotateAnimation anim = new RotateAnimation(0F, 360F, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000L);
        // With a 1000 ms turn and Integer.MAX_VALUE repeats, the spin effectively continues until
        // clearAnimation is called.
        anim.setRepeatCount(Integer.MAX_VALUE);
        return anim;
    }

    private void startLocation() {
        // Detaches and stops any earlier client so two clients never deliver fixes to the same
        // listener.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationHandler);
            locationClient.stop();
        }
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(locationHandler);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");        //返回的定位结果是百度经纬度
        // 3600 * 1000 ms = 3,600,000 ms, so after the first fix the client repeats only once an
        // hour.
        int span=3600*1000;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为一小时
        // Address data is needed because the handler reads the city, district and address string
        // from each fix.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.start();
        MyLoger.i(TAG, "onActivityCreated");
    }

    /**
     * Receives fixes from the location client on behalf of the fragment; only its first accepted
     * fix changes fragment state.
     */
    public class LocationHandler implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                MyLoger.i(TAG, "ZOU ZHE LI ");
                // Only the first fix loads lines and publishes the location. Later hourly fixes
                // from the client are ignored until onActivityCreated, or the no-signal refresh
                // button while no origin is shown, sets firstLocation again.
                if (firstLocation) {
                    firstLocation = false;
                    // An empty city is treated as a failed fix: the spinner is replaced by the
                    // no-signal panel with its refresh button, and no request is sent.
                    if(TextUtils.isEmpty(location.getCity())){
                        MyLoger.i(TAG, "没有网络，导致自动定位失败");
                        listView.setVisibility(View.GONE);
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                        noSignalLayout.setVisibility(View.VISIBLE);
                    }else {
                        String city = location.getCity();
                        String latitude = String.valueOf(location.getLatitude());//纬度
                        String longitude = String.valueOf(location.getLongitude());//经度
                        String addrStr = location.getDistrict();//区县
                        // A district whose name ends with 市 is a county-level city, so it becomes
                        // the origin city in place of the prefecture city returned by getCity.
                        if (addrStr != null && addrStr.endsWith("市")) {
                            fromCity = addrStr;
                        } else {
                            fromCity = city;
                        }
                        String addr  ;
                        // Drops the two-character 中国 prefix, so the shown address starts at the
                        // province or city.
                        if (location.getAddrStr().startsWith("中国")) {
                            addr = location.getAddrStr().substring(2);
                        } else {
                            addr = location.getAddrStr();
                        }
                        fromAddressView.setText(addr);
                        // The outer fields are qualified because the local latitude and longitude
                        // hide them; these strings become from_xpoint and from_ypoint in
                        // loadLines.
                        FindLineFragment.this.latitude = latitude;
                        FindLineFragment.this.longitude = longitude;
                        MyLoger.i(TAG, "经度：" + latitude + ",纬度：" + longitude + ",城市:" + location.getCity());
                        // fromCity, the coordinates and the address text are all set by this
                        // point, so loadLines passes its non-empty origin check.
                        loadLines();
                        //将定位结果通知观察者
                        LocationReporter reporter = new LocationReporter();
                        reporter.addObserver(new LocationObserver());
                        reporter.setCity(fromCity);
                        reporter.setLatitude(latitude);
                        reporter.setLongitude(longitude);
                        reporter.setAddress(addr);
                        reporter.notifyLocationChanged();
                    }
                }
            }
        }

        public void onLocation(BDLocation bdLocation) {

        }
    }

    /**
     * A single listener instance, so startLocation can unregister the same object it registered.
     */
    public LocationHandler locationHandler = new LocationHandler();
    /**
     * True means the next location fix is applied; the handler clears it on its first fix.
     */
    private boolean firstLocation = true;

    @Override
    public void onRefresh() {
        // Refresh keeps the current searchType and toCity, so an active destination search is
        // refreshed rather than dropped.
        requestMode = MODE_REFRESH;
        page = 1;
        MyLoger.i(TAG,"下拉刷新");
        loadLines();
        // send is asynchronous, so the header and footer indicators stop as soon as the request is
        // queued, not when the response arrives.
        finishRefresh();
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String timeText = sdf.format(date);
        // The time shown is when the request was sent, formatted like 2000-01-31 14:05:09 in the
        // default locale.
        listView.setRefreshTime(timeText);
    }

    @Override
    public void onLoadMore() {
        requestMode = MODE_LOAD_MORE;
        infoView.setVisibility(View.GONE);
        // For example, page 2 becomes 3; if lines is empty the page goes back to 1, because there
        // is nothing to continue from.
        page++;
        if (lines.size() == 0) {
            page = 1;
        }
        loadLines();
        finishRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(createLoadingAnimation());
                noSignalLayout.setVisibility(View.GONE);
                // An empty origin means no fix was applied, so the first-fix flag is reopened and
                // a new fix is requested; otherwise the list is simply requested again.
                if (TextUtils.isEmpty(fromAddressView.getText().toString().trim())) {
                    firstLocation = true;
                    locationClient.requestLocation();
                } else {
                    loadLines();
                }
                break;
            case R.id.ll_location:
                // Taps within 1500 ms of the previous one are ignored so the map screen is not
                // opened twice.
                if (!FastDoubleClick.isFastDoubleClick(1500)) {
                    startActivity(new Intent(context,
                            BaiduActivity.class));
                }
                break;
            case R.id.bt_search:
                // The search is limited to one per 3000 ms; a faster tap only shows a toast.
                if (!FastDoubleClick.isFastDoubleClick(3000)) {
                    // A new search starts from page 1 in MODE_INIT so loadLines reads the
                    // destination box again.
                    requestMode = MODE_INIT;
                    listView.setVisibility(View.GONE);
                    noSignalLayout.setVisibility(View.GONE);
                    page = 1;
                    searchType = TYPE_SEARCH;
                    MyLoger.i(TAG,"bt_search："+searchType);
                    loadLines();
                }else {
                    Toast.makeText(context,"请不要太心急",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    private void loadLines() {
        // Without an origin no request is sent; the spinner stops and the user is asked to choose
        // a start point.
        if (TextUtils.isEmpty(fromAddressView.getText()
                .toString().trim())) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            Toast.makeText(context, "请选择出发地", Toast.LENGTH_SHORT).show();
        } else {
            if (searchType == TYPE_SEARCH) {
                MyLoger.i(TAG, "getUrl：" + searchType);
                if (requestMode == MODE_INIT) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.startAnimation(createLoadingAnimation());
                    listView.setVisibility(View.GONE);
                    toCity = toAddressInput.getText().toString().trim();
                    // With an empty destination the search falls back to TYPE_NORMAL, so no
                    // to_city is sent and type becomes 1; later requests stay normal until the
                    // button is pressed again.
                    if (TextUtils.isEmpty(toCity)) {
                        searchType = TYPE_NORMAL;
                        MyLoger.i(TAG, "getUrl+tocity：" + toCity + searchType);
                    }
                }
            }
            RequestParams params = new RequestParams();
            infoView.setVisibility(View.GONE);
            String url = ApiConfig.SPECIAL_SELECT_URL;
            params.addBodyParameter("from_city", fromCity);
            // to_city is sent only for TYPE_SEARCH, where it holds the destination read at the
            // last MODE_INIT call.
            if (searchType == TYPE_SEARCH) {
                params.addBodyParameter("to_city", toCity);
            }
            params.addBodyParameter("from_xpoint", latitude);
            params.addBodyParameter("from_ypoint", longitude);
            params.addBodyParameter("page", page + ""); // 自动从Integer转化
            // searchType + "" gives "1" for TYPE_NORMAL (0X001) and "2" for TYPE_SEARCH (0X002).
            params.addBodyParameter("type", searchType + ""); // 1 普通搜索 2模糊搜索
            MyLoger.i(TAG, "params+isAds：" + searchType);
            params.addBodyParameter("page_rows", pageRows + ""); // 自动从Integer转化
            // The reply goes to FindLineListCallback, which receives this fragment; this method
            // only sends the request.
            searchRequest = httpClient.send(HttpRequest.HttpMethod.POST,
                    url, params, new FindLineListCallback(this));
        }
    }

    protected void showList() {
        listView.setVisibility(View.VISIBLE);
        infoView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyLoger.i(TAG, "position:"+position);
        // The current user's id decides below whether the tapped line is the user's own.
        String uids = session.getUserId();
        session.getUserFlag();
        if(clickEnabled){
            clickEnabled = false;
            // List positions are one ahead of the lines index, so position 1 reads lines.get(0);
            // the same offset is used in submitLineAction and openLogisticsProfile.
            if(uids.equals(lines.get(position-1).user_id)){
                // The user's own line opens directly without a server check, and clickEnabled is
                // reopened there.
                openLogisticsProfile(position);
            }
            else {
                MyLoger.i(TAG, "我点:");
                // For another user's line, the line's r_id is posted as a special source, and
                // FindLineStatusCallback keeps the tapped position for its follow-up.
                String url = ApiConfig.SELECT_REDUCE_FOR_SOURCE_URL;
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", uids);
                params.addBodyParameter("source_id", lines.get(position-1).r_id);
                params.addBodyParameter("source_type", "special");
                MyLoger.i(TAG,"source_id:"+lines.get(position-1).r_id);
                orderRequest = httpClient.send(HttpRequest.HttpMethod.POST,
                        url, params, new FindLineStatusCallback(this,position));

            }
        }
    }

    /**
     * Posts the stored login token and the line's r_id to the reduce-for-source endpoint;
     * FindLinePayCallback receives the same position.
     */
    final void submitLineAction(int position){
        RequestParams params = new RequestParams();
        // Reads the stored token with a null default, so a user without a saved token sends a null
        // token value.
        String tokensss = SpUtils.getString(context, "token", null);
        params.addBodyParameter("token", tokensss);
        String source_id = lines.get(position-1).r_id;
        params.addBodyParameter("source_id", source_id);
        MyLoger.i(TAG,"source_id:"+source_id);
        params.addBodyParameter("source_type", "special");
        httpClient.send(HttpRequest.HttpMethod.POST,
                ApiConfig.REDUCE_FOR_SOURCE_URL, params, new FindLinePayCallback(this,position));
    }
    /**
     * Opens the line profile with its r_id and the current coordinates, then reopens row clicks.
     */
    final void openLogisticsProfile(int position){
        Intent profileIntent = new Intent(context, LogisticsProfilesActivity.class);
        profileIntent.putExtra("special_id", lines.get(position-1).r_id);
        profileIntent.putExtra("latitude", latitude);
        profileIntent.putExtra("longitude", longitude);
        MyLoger.i(TAG,"物流ID:"+lines.get(position-1).r_id);
        startActivity(profileIntent);
        clickEnabled = true;
    }
    /**
     * Binds each row from the fragment's lines field rather than from the list handed to the
     * constructor.
     */
    class LineAdapter extends BaseListAdapter<SearchLinesInfo.LinesInfo> {

        public LineAdapter(List<SearchLinesInfo.LinesInfo> data, Context context) {
            super(data, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only once
            // for each inflated row.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(FindLineFragment.this.context, R.layout.item_find_line, null);
                holder.fromCityView = (TextView) view
                        .findViewById(R.id.tv_from_city);
                holder.toCityView = (TextView) view
                        .findViewById(R.id.tv_to_city);
                holder.companyView = (TextView) view
                        .findViewById(R.id.tv_company);
                holder.distanceView = (TextView) view
                        .findViewById(R.id.tv_distance);
                holder.adsView = (ImageView) view.findViewById(R.id.iv_ads);
                holder.clicksView = (TextView) view.findViewById(R.id.tv_click);
                holder.promotionView = (TextView) view.findViewById(R.id.tv_promotion);
                view.setTag(holder);
            }
            holder.fromCityView.setText(lines.get(position).from_city);
            holder.toCityView.setText(lines.get(position).to_city);
            holder.companyView.setText(lines.get(position).company_name);
            holder.distanceView.setText(lines.get(position).distance);
            String pro = lines.get(position).promotion;
            MyLoger.i(TAG,"pro:"+pro);
            // Every branch sets visibility, because a recycled row may still show the promotion or
            // badge of an earlier line.
            if(!TextUtils.isEmpty(pro)){
                holder.promotionView.setVisibility(View.VISIBLE);
                holder.promotionView.setText("特惠信息："+lines.get(position).promotion);
            }else{
                holder.promotionView.setVisibility(View.GONE);
            }

            // The click count is shown with the suffix 次, for example 12 becomes 12次.
            holder.clicksView.setText(lines.get(position).clicks + "次");

            // The recommend label takes priority; otherwise any user_id other than "0" gets the
            // authentication label, and "0" shows no badge.
            if ("1".equals(lines.get(position).ads)) { // 广告
                holder.adsView
                        .setImageResource(R.drawable.pic_label_recommend);
                holder.adsView.setVisibility(View.VISIBLE);
            } else {
                if (!"0".equals(lines.get(position).user_id)) { // 认证
                    holder.adsView.setImageResource(R.drawable.label_authentication);
                    holder.adsView.setVisibility(View.VISIBLE);
                } else {
                    holder.adsView.setVisibility(View.GONE);
                }
            }
            return view;
        }

    }

    /**
     * Caches one row's child views so getView does not look them up again for recycled rows.
     */
    private static final class ViewHolder {
        private TextView fromCityView;
        private TextView toCityView;
        private TextView companyView;
        private TextView distanceView;
        private TextView clicksView;
        private TextView promotionView;
        private ImageView adsView;
    }
    public void clearState() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationClient is created in onActivityCreated, so it exists here once the fragment has
        // been attached.
        locationClient.stop();
        // Cancels only requests that are still active, so a callback does not run for a fragment
        // that has been destroyed.
        if (searchRequest != null && !searchRequest.isCancelled()) {
            searchRequest.cancel();
        }
        if (orderRequest != null && !orderRequest.isCancelled()) {
            orderRequest.cancel();
        }
    }
}
