/*
 * Shows one freight line's company profile and its user comments in two tabs, loading each tab's
 * data by POST and offering calls, favouriting, commenting, image preview and navigation. init
 * binds views and listeners, starts the spinner and calls loadData for the current tab. loadData
 * posts to the company or comment endpoint and hands the response to LogisticsCallback together
 * with the tab type. updateView then fills the header and list from lineDataInfo or
 * commentDataInfo, so the one matching tabType must be populated first. Tab switches and
 * pull-to-refresh reset page and loadMode, load-more advances page, and each calls loadData again.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.domain.LineDataCommentInfo;
import com.dortanor.supeitong.domain.LineDataInfo;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.utils.FastDoubleClick;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SystemUtils;
import com.dortanor.supeitong.view.XListView;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click, tab-change and pull-list listener for its own views, so every handler
 * switches on a view or radio id.
 */
public class LogisticsProfilesActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    /**
     * Request codes kept as constants beside the tab types.
     */
    private static final int REQUEST_ONE = 1;
    private static final int REQUEST_TWO = 2;
    private static final int REQUEST_THREE = 3;
    /**
     * Tab types; tabType holds one of these and loadData and updateView branch on it.
     */
    protected static final int TYPE_COMPANY = 0;
    protected static final int TYPE_EVALUATE = 1;
    private static final String TAG = "LogisticsProfilesActivity";
    private ImageView companyPicView;
    private UserSettings requestHelper;
    private LinearLayout backLayout;
    private LinearLayout itemLayout;
    private TextView praiseView;
    private TextView numsView;
    private ImageView commentView;
    private TextView companyNameView;
    private TextView addressView;
    private TextView phoneView;
    private TextView phoneBakView;
    private TextView contactView;
    private TextView promotionView;
    private RadioButton companyRadio;
    private RadioButton evaluateRadio;
    private LineAdapter lineAdapter;
    private LinearLayout promotionLayout;
    private BitmapUtils imageLoader;
    private String companyPic;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Static list shared by every instance of this activity.
     */
    public static List<Activity> activities = new LinkedList<Activity>();
    Context context = this;
    /**
     * Start coordinates as strings from the launching intent; they are sent to the server and
     * parsed with Double.parseDouble for navigation.
     */
    String latitude;
    String longitude;
    public static final String ROUTE_PLAN_NODE_KEY = "routePlanNode";
    LoadFast loadFast;
    XListView listView;
    ImageView emptyView;
    /**
     * Line id from the intent, sent as r_id for the company tab and special_id for comments and
     * new comments.
     */
    String specialId;
    com.google.gson.Gson gson;
    HttpUtils httpClient;
    LineDataInfo lineDataInfo;
    LineDataCommentInfo commentDataInfo;
    List<LineDataInfo.LinesInfo> linesInfoList;
    List<LineDataCommentInfo.LinesCommentInfo> commentList;
    LogisticsAdapter commentAdapter;
    ImageView loadingView;
    /**
     * Page number for the comment request, starting at 1; pageRows is the page size sent alongside
     * it.
     */
    int page = 1;
    int pageRows = 10;
    // 1 = first load or tab switch, 2 = pull to refresh, 3 = load more
    int loadMode = 1;
    private TextView routeNameView;
    /**
     * Selected tab; only onCheckedChanged changes it, always to TYPE_COMPANY or TYPE_EVALUATE.
     */
    private int tabType = TYPE_COMPANY;
    private TextView distanceView;
    private TextView radiationAreaView;
    NewLoginUtils loginUtils;
    ImageView collectView;
    /**
     * Favourite state shown by collectView; updateView sets it from the server and
     * showCollectDialog uses it to pick the dialog title.
     */
    boolean collected = false;

    Handler handler = new LogisticsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_logistics_profiles);
        init();
    }

    /**
     * Reads the line id and start coordinates from the intent before any request, since loadData
     * sends them; then binds views and starts the first load for the company tab.
     */
    private void init() {
        loginUtils = new NewLoginUtils(this);
        loadFast = new LoadFast(context);
        requestHelper = new UserSettings(this);
        Intent intent = getIntent();
        specialId = intent.getStringExtra("special_id");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        dialogBuilder = new AlertDialog.Builder(this);
        companyPicView = (ImageView) findViewById(R.id.iv_com_pic);
        listView = (XListView) findViewById(R.id.lv);
        emptyView = (ImageView) findViewById(R.id.tv_info);
        routeNameView = (TextView) findViewById(R.id.tv_route_name);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
        companyRadio = (RadioButton) findViewById(R.id.rb_company);
        evaluateRadio = (RadioButton) findViewById(R.id.rb_evaluate);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        itemLayout = (LinearLayout) findViewById(R.id.ll_item);
        praiseView = (TextView) findViewById(R.id.tv_pis);
        numsView = (TextView) findViewById(R.id.tv_nums);
        companyNameView = (TextView) findViewById(R.id.tv_com_name);
        addressView = (TextView) findViewById(R.id.tv_address);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        phoneBakView = (TextView) findViewById(R.id.tv_phone_bak);
        contactView = (TextView) findViewById(R.id.tv_contact);
        commentView = (ImageView) findViewById(R.id.iv_comment);
        promotionView = (TextView) findViewById(R.id.tv_promotion);
        promotionLayout = (LinearLayout) findViewById(R.id.ll_promotion);
        collectView = (ImageView) findViewById(R.id.iv_collect);
        // navigateView is declared further down the class; the field's position does not matter in
        // Java.
        navigateView = (ImageView) findViewById(R.id.iv_navigate);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        radiationAreaView = (TextView) findViewById(R.id.radiation_area);
        rg.setOnCheckedChangeListener(this);
        backLayout.setOnClickListener(this);
        commentView.setOnClickListener(this);
        companyPicView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        navigateView.setOnClickListener(this);
        // The list stays hidden behind the spinning loading image until updateView makes it
        // visible.
        listView.setVisibility(View.GONE);
        listView.setXListViewListener(this);
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        loadingView.startAnimation(createRotateAnimation());
        loadingView.setVisibility(View.VISIBLE);
        loadData(tabType);
    }

    /**
     * Returns the external storage root, or null when storage is not in the mounted state.
     */
    private String getSdcardPath() {
        String sdcard = null;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdcard = Environment.getExternalStorageDirectory().toString();
        }
        return sdcard;
    }

    /**
     * Builds a POST for the given tab and sends it asynchronously; the result arrives later
     * through LogisticsCallback, not on return. Callers pass only tabType, which is always
     * TYPE_COMPANY or TYPE_EVALUATE.
     */
    private void loadData(int type) {
        String userId = new UserSettings(this).getUserId();
        // A user id of "0" means no usable login, so no request is sent and a long toast asks the
        // user to restart the app.
        if ("0".equals(userId)) {
            Toast.makeText(this, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
        } else {
            collectView.setVisibility(View.VISIBLE);
            // A new Gson and HttpUtils are created on each call.
            gson = new com.google.gson.Gson();
            httpClient = new HttpUtils();
            RequestParams params = new RequestParams();
            String url = "";
            if (type == TYPE_COMPANY) {
                params.addBodyParameter("r_id", specialId);
                // The company request pairs from_xpoint with latitude and from_ypoint with
                // longitude, the same order used for navigation points.
                params.addBodyParameter("from_xpoint", latitude);
                params.addBodyParameter("from_ypoint", longitude);
                params.addBodyParameter("user_id", userId);
                MyLoger.i(TAG, "id:" + specialId);
                MyLoger.i(TAG, "from_xpoint:" + latitude);
                MyLoger.i(TAG, "from_ypoint:" + longitude);
                url = ApiConfig.SPECIAL_INFO_URL;
            } else if (type == TYPE_EVALUATE) {
                params.addBodyParameter("special_id", specialId);
                // Paging values go as strings; for example page 2 with pageRows 10 sends "2" and
                // "10".
                params.addBodyParameter("page", page + "");
                params.addBodyParameter("page_rows", pageRows + "");
                url = ApiConfig.SPECIAL_COMMENT_INFO_URL;
            }
            httpClient.send(HttpRequest.HttpMethod.POST, url, params, new LogisticsCallback(this, type));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loader shown by LoadFast and tells the navigation SDK to finish with this
        // context as the screen goes away.
        if (loadFast != null) {
            loadFast.endLoad();
        }
        BaiduMapNavigation.finish(context);
    }

    /**
     * Renders the latest response for the current tab; for the company tab lineDataInfo must be
     * non-null, for the comment tab commentDataInfo must be.
     */
    final void updateView() {
        if (tabType == TYPE_COMPANY) {
            itemLayout.setVisibility(View.GONE);
            // The promotion row appears only for a non-empty promotion, though its text is set in
            // both cases.
            if (!TextUtils.isEmpty(lineDataInfo.promotion)) {
                promotionLayout.setVisibility(View.VISIBLE);
            } else {
                promotionLayout.setVisibility(View.GONE);
            }
            promotionView.setText("今日特惠：" + lineDataInfo.promotion);
            companyNameView.setText(lineDataInfo.company_name);
            addressView.setText(lineDataInfo.company_address);
            phoneView.setText(lineDataInfo.company_tel);
            phoneBakView.setText(lineDataInfo.company_tel_reserve);
            contactView.setText(lineDataInfo.contact_person);
            distanceView.setText("距离:" + lineDataInfo.distance);
            radiationAreaView.setText("辐射区域:" + lineDataInfo.radiation_area);
            // is_coll "1" means favourited and "2" not; any other value keeps the previous
            // collected state.
            if ("1".equals(lineDataInfo.is_coll)) {
                collected = true;
            } else if ("2".equals(lineDataInfo.is_coll)) {
                collected = false;
            }
            collectView.setSelected(collected);
            // A phone row gets a click handler only when its text is non-empty; an empty number is
            // replaced by a placeholder so nothing is dialed.
            if (!TextUtils.isEmpty(phoneView.getText().toString())) {
                phoneView.setOnClickListener(this);
            } else {
                phoneView.setText("无");
            }
            if (!TextUtils.isEmpty(phoneBakView.getText().toString())) {
                phoneBakView.setOnClickListener(this);
            } else {
                phoneBakView.setText("无");
            }
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // clearAnimation is needed to stop the endless rotation started by
            // createRotateAnimation before the spinner is hidden.
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            // imageLoader is created here, so the image preview dialog can only work after a
            // company response has been shown.
            imageLoader = new BitmapUtils(this);
            companyPic = lineDataInfo.company_pic;
            if (!TextUtils.isEmpty(companyPic)) {
                imageLoader.display(companyPicView, companyPic);
            }
            routeNameView.setText(lineDataInfo.route_name);
            // A count of 0 shows the empty-company image instead of the list; otherwise the
            // server's line list becomes linesInfoList for LineAdapter.
            if (lineDataInfo.num == 0) {
                emptyView.setBackgroundResource(R.drawable.other_no_commpany);
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                linesInfoList = lineDataInfo.data;
                lineAdapter = new LineAdapter(linesInfoList, this);
                listView.setAdapter(lineAdapter);
            }
        } else if (tabType == TYPE_EVALUATE) {
            // The comment tab shows the rating row with the praise rate and comment count; the
            // comment list adapter is not set in this method.
            itemLayout.setVisibility(View.VISIBLE);
            praiseView.setText(commentDataInfo.praise + "好评率");
            numsView.setText("(" + commentDataInfo.all_num + ")人评价");
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the launch when FastDoubleClick.isFastDoubleClick(5000) returns true, so repeated taps
     * do not open navigation repeatedly.
     */
    public void startNavi(NaviParaOption para) {
        if (!FastDoubleClick.isFastDoubleClick(5000)) {
            try {
                boolean openBaiduMapNavi = BaiduMapNavigation.openBaiduMapNavi(para, context);
                MyLoger.i(TAG, "openBaiduMapNavi:" + openBaiduMapNavi);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                MyLoger.i(TAG, "导航异常了");
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new OpenBaiduMapClickListener(this));
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both branches do the same reset: highlight the chosen tab in white, reset page and
        // loadMode to 1, hide list and empty image, show the spinner, and request that tab's data.
        switch (checkedId) {
            case R.id.rb_company:
                companyRadio.setTextColor(getResources().getColor(R.color.white));
                evaluateRadio.setTextColor(getResources().getColor(R.color.head_color));
                tabType = TYPE_COMPANY;
                page = 1;
                loadMode = 1;
                listView.setVisibility(View.GONE);
                loadingView.startAnimation(createRotateAnimation());
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadData(tabType);
                break;

            case R.id.rb_evaluate:
                companyRadio.setTextColor(getResources().getColor(R.color.head_color));
                evaluateRadio.setTextColor(getResources().getColor(R.color.white));
                tabType = TYPE_EVALUATE;
                page = 1;
                loadMode = 1;
                listView.setVisibility(View.GONE);
                loadingView.startAnimation(createRotateAnimation());
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadData(tabType);
                break;

            default:
                break;
        }
    }

    /**
     * Spins a view around its own centre (0.5f, 0.5f relative to itself) from 0 to 360 degrees
     * once per 1000 ms, repeating Integer.MAX_VALUE times so it turns until cleared.
     */
    public RotateAnimation createRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Integer.MAX_VALUE);
        return rotate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
                // The number is read back from the view, so it is whatever updateView last put
                // there.
                callPhone(phoneView.getText().toString());
                break;

            case R.id.tv_phone_bak:
                callPhone(phoneBakView.getText().toString());
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.iv_comment:
                // A user flag of 1 blocks commenting with a toast asking the user to complete
                // their profile first.
                if (1 == requestHelper.getUserFlag()) {
                    Toast.makeText(this, "请先完善资料再评价", Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise the shared evaluate dialog posts to the add-comment endpoint with
                    // this line's id under the key special_id.
                    SystemUtils.showEvaluateDialog(this, ApiConfig.ADD_SPECIAL_COMMENT_URL,
                            "special_id", specialId);
                }
                break;

            case R.id.iv_com_pic:
                // companyPic is only set in updateView, so this tap does nothing until a company
                // response with a picture has been shown.
                if (!TextUtils.isEmpty(companyPic)) {
                    showImageDialog(companyPic);
                }
                break;

            case R.id.iv_collect:
                showCollectDialog();
                break;

            case R.id.iv_navigate:
                MyLoger.i(TAG, "点击了 ");
                // Navigation needs the company's coordinates, so taps before the company response
                // arrives are ignored.
                if (lineDataInfo == null) {
                    break;
                }
                NaviParaOption para = new NaviParaOption();
                // Start point comes from the intent coordinates, end point from the company's
                // xpoint and ypoint, each parsed from strings as latitude then longitude.
                para.startPoint(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)));
                para.startName(null);
                para.endPoint(new LatLng(Double.parseDouble(lineDataInfo.xpoint), Double.parseDouble(lineDataInfo.ypoint)));
                para.endName(null);
                MyLoger.i(TAG, "出发地latitude:" + latitude + ",出发地longitude:" + longitude
                        + ",目的地latitude:" + lineDataInfo.xpoint + ",目的地longitud:" + lineDataInfo.ypoint);
                startNavi(para);
                break;

            default:
                break;
        }
    }

    /**
     * Asks to add or remove the favourite depending on collected; the actual request is made by
     * CollectRequestListener on confirm.
     */
    final void showCollectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String content = collected ? "取消收藏该专线?" : "确认收藏该专线?";
        builder.setTitle(content);
        builder.setPositiveButton("是", new CollectRequestListener(this));
        builder.setNegativeButton("否", null);
        builder.show();
    }

    /**
     * Reuses the one dialogBuilder; title, message and both buttons are set again on each call, so
     * nothing from an earlier number carries over.
     */
    public void callPhone(final String phoneNum) {
        dialogBuilder.setTitle("拨打电话");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage("确认给" + phoneNum + "拨打电话么?");
        dialogBuilder.setPositiveButton("确认", new DialPhoneListener(this, phoneNum));
        dialogBuilder.setNegativeButton("取消", new DismissDialogListener(this));
        dialogBuilder.show();
    }

    /**
     * Stops both the refresh and the load-more indicators and stamps the list header with the
     * current local time as yyyy-MM-dd HH:mm:ss.
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        String doneTime = sdf.format(date);
        listView.setRefreshTime(doneTime);
    }

    /**
     * Pull-to-refresh restarts at page 1 for whichever tab is selected.
     */
    @Override
    public void onRefresh() {
        loadMode = 2;
        page = 1;
        MyLoger.i(TAG, "下拉刷新");
        loadData(tabType);
        // finishRefresh runs right after the request is sent, without waiting for the response.
        finishRefresh();
    }

    /**
     * Load-more moves to the next page, e.g. page 1 becomes 2; if commentList is empty the page
     * goes back to 1.
     */
    @Override
    public void onLoadMore() {
        loadMode = 3;
        emptyView.setVisibility(View.GONE);
        page++;
        if (commentList.size() == 0) {
            page = 1;
        }
        loadData(tabType);
        finishRefresh();
    }

    /**
     * Shows the image full screen on a black theme without a title bar; the dialog is handed to
     * DismissViewListener as the image's click handler.
     */
    private void showImageDialog(String path) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader.display(iv, path);
        dialog.setContentView(iv);
        dialog.show();
        iv.setOnClickListener(new DismissViewListener(this, dialog));
    }

    private ImageView navigateView;

    /**
     * Renders one row per entry of the activity's linesInfoList, which updateView also passes to
     * the constructor.
     */
    public class LineAdapter extends BaseListAdapter<LineDataInfo.LinesInfo> {
        final LogisticsProfilesActivity activity = LogisticsProfilesActivity.this;

        public LineAdapter(List<LineDataInfo.LinesInfo> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(LogisticsProfilesActivity.this, R.layout.item_find_logis_data, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.companyView = (TextView) convertView.findViewById(R.id.tv_com);
                holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phone);
                holder.phoneBackView = (TextView) convertView.findViewById(R.id.tv_phone_back);
                holder.personView = (TextView) convertView.findViewById(R.id.tv_person);
                holder.kmView = (TextView) convertView.findViewById(R.id.tv_km);
                convertView.setTag(holder);
            }
            final String companyTel = linesInfoList.get(position).company_tel;
            // Listeners are set or cleared on every bind because rows are recycled; without the
            // null branch a row lacking a phone would keep the previous row's handler.
            if (!TextUtils.isEmpty(companyTel)) {
                holder.phoneView.setOnClickListener(new CallCompanyListener(this, position));
            } else {
                holder.phoneView.setOnClickListener(null);
            }
            if (!TextUtils.isEmpty(linesInfoList.get(position).company_tel_reserve)) {
                holder.phoneBackView.setOnClickListener(new CallReserveListener(this, position));
            } else {
                holder.phoneBackView.setOnClickListener(null);
            }
            // Tapping the distance starts navigation for this row's position through
            // NaviClickListener.
            holder.kmView.setOnClickListener(new NaviClickListener(this, position));
            holder.titleView.setText(linesInfoList.get(position).company_name);
            holder.companyView.setText(linesInfoList.get(position).company_address);
            holder.phoneView.setText(companyTel);
            // The reserve number is cleared when empty so a recycled row does not show the
            // previous row's number.
            if (!TextUtils.isEmpty(linesInfoList.get(position).company_tel_reserve)) {
                holder.phoneBackView.setText(linesInfoList.get(position).company_tel_reserve);
            } else {
                holder.phoneBackView.setText("");
            }
            holder.personView.setText(linesInfoList.get(position).contact_person);
            holder.kmView.setText(linesInfoList.get(position).distance);
            return convertView;
        }

    }

    /**
     * One holder type serves both adapters: the first six fields belong to line rows and the last
     * four to comment rows.
     */
    private static final class ViewHolder {
        private TextView titleView;
        private TextView companyView;
        private TextView phoneView;
        private TextView phoneBackView;
        private TextView personView;
        private TextView kmView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private TextView typeView;
    }

    /**
     * Renders one row per entry of the activity's commentList field.
     */
    public class LogisticsAdapter extends BaseListAdapter<LineDataCommentInfo.LinesCommentInfo> {

        public LogisticsAdapter(List<LineDataCommentInfo.LinesCommentInfo> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(LogisticsProfilesActivity.this, R.layout.item_comment_line, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            }
            holder.nameView.setText(commentList.get(position).user_name);
            holder.dateView.setText(commentList.get(position).create_time);
            holder.contentView.setText(commentList.get(position).content);
            // Comment type "1", "2" and "3" choose the label and its color; any other value leaves
            // the label as it was on a recycled row.
            if ("1".equals(commentList.get(position).type)) {
                holder.typeView.setText("好评:");
                holder.typeView.setTextColor(Color.parseColor("#ff0c0c"));
            } else if ("2".equals(commentList.get(position).type)) {
                holder.typeView.setText("中评:");
                holder.typeView.setTextColor(Color.parseColor("#fea500"));
            } else if ("3".equals(commentList.get(position).type)) {
                holder.typeView.setText("差评:");
                holder.typeView.setTextColor(Color.parseColor("#999999"));
            }
            return convertView;
        }

    }

}
