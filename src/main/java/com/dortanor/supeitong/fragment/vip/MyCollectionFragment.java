/*
 * Shows the user's saved items in two tabs, transport lines ("special") and support entries
 * ("support"), as a paged list with pull-to-refresh and load-more. Each load goes through
 * loadData, which posts the user id, stored coordinates and paging values to the collection list
 * endpoint with a callback that holds this fragment. handleResponse parses a body using the
 * current listType, then either replaces or extends the lines or supports list that the matching
 * adapter draws from. listType, page and loadMode are shared state: tab changes, refresh and
 * load-more set them before calling loadData, and handleResponse reads them to pick the parser and
 * the merge rule. Tapping a line either opens its profile or first posts to another endpoint;
 * tapping a support entry opens its detail screen.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.LogisticsProfilesActivity;
import com.dortanor.supeitong.MateDetailActivitry;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.FindSupportInfo;
import com.dortanor.supeitong.domain.SearchLinesInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;
import com.dortanor.supeitong.view.XListView;
import com.google.gson.Gson;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的收藏
 */
public class MyCollectionFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {

    /**
     * Starts false; once handleBackPress has handled one press it becomes true, and every later
     * call returns false.
     */
    private boolean exiting2;
    private boolean backPressed;
    private static final String TAG = "MyCollectionFragment";
    private LinearLayout backLayout;
    private RadioButton lineRadio, supportRadio;
    XListView listView;
    /**
     * Holds either "special" or "support". It is sent as the request type and also chooses the
     * parser in handleResponse, so it must match the tab whose data is expected.
     */
    private String listType = "special";
    /**
     * One-based page number sent as "page". Refresh and tab changes reset it to 1, and load-more
     * adds 1 to it.
     */
    int page = 1;
    /**
     * One of MODE_NORMAL, MODE_REFRESH or MODE_LOAD_MORE. Only MODE_LOAD_MORE changes how
     * handleResponse merges rows: it appends instead of replacing.
     */
    int loadMode = 1;
    private static final int MODE_NORMAL = 1;
    private static final int MODE_REFRESH = 2;
    private static final int MODE_LOAD_MORE = 3;
    Handler handler = new Handler();
    private BitmapUtils imageLoader;
    /**
     * Rows of the "special" tab. LinesAdapter reads this field directly, so it must stay the same
     * list object that was handed to the adapter.
     */
    private List<SearchLinesInfo.LinesInfo> lines;
    /**
     * Rows of the "support" tab, read directly by SupportAdapter in the same way lines is read by
     * LinesAdapter.
     */
    private List<FindSupportInfo.SupportInfo> supports;
    private LinesAdapter linesAdapter;
    private SupportAdapter supportAdapter;
    private UserSettings userHelper;
    private Gson gson;
    private AlertDialog.Builder dialogBuilder;
    private String pendingValue;
    LinearLayout noSignalLayout;
    TextView infoText;
    ImageView loadingView;
    private HttpUtils httpClient;
    /**
     * Both hold the stored coordinates, or "err" when none were saved. loadData refuses to send a
     * request while either one is "err".
     */
    private String latitude, longitude;
    /**
     * Rows requested per page. A reply with exactly this many rows is taken as a sign that another
     * page may exist.
     */
    private int pageSize = 10;
    // 列表点击的标记
    Boolean clickEnabled = true;
    /**
     * Handle of the latest list request, kept so a tab switch or onDestroy can cancel it.
     */
    private HttpHandler<String> searchCall;
    /**
     * Handle of the latest request started by tapping another user's line, cancelled in onDestroy.
     */
    private HttpHandler<String> collectCall;

    NewLoginUtils loginUtils;
    private long lastBackTime = 0;

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_collection, null);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Builds the helpers before any view wiring, because loadData at the end of this method
        // needs userHelper and httpClient.
        loginUtils = new NewLoginUtils(hostActivity);
        gson = new Gson();
        imageLoader = new BitmapUtils(hostActivity);
        userHelper = new UserSettings(hostActivity);
        httpClient = new HttpUtils();
        backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
        noSignalLayout = (LinearLayout) rootView.findViewById(R.id.ll_noSignal);
        Button button = (Button) rootView.findViewById(R.id.btn_refresh);
        infoText = (TextView) rootView.findViewById(R.id.tv_info);
        listView = (XListView) rootView.findViewById(R.id.lv);

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.rg);
        lineRadio = (RadioButton) rootView.findViewById(R.id.rb_line);
        supportRadio = (RadioButton) rootView.findViewById(R.id.rb_support);

        backLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        button.setOnClickListener(this);

        // 显示进度动画
        loadingView = (ImageView) rootView.findViewById(R.id.iv_loading);
        // The spinner runs until handleResponse gets a "200" reply; the refresh button and tab
        // switches start it again.
        loadingView.startAnimation(createLoadingAnimation());

        // "err" is the fallback when no value is stored, and loadData checks for exactly that
        // marker.
        latitude = SpUtils.getString(hostActivity, "latitude", "err");
        longitude = SpUtils.getString(hostActivity, "longitude", "err");
        // The first load uses the default "special" tab, page 1 and MODE_NORMAL.
        loadData(listType);
        System.out.println("start");
    }

    public RotateAnimation createLoadingAnimation() {
        // Turns the image a full 0 to 360 degrees about its own centre, one turn per 1000 ms.
        // Integer.MAX_VALUE repeats keep it spinning until clearAnimation is called.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(1000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        return animation;
    }

    @Override
    public boolean handleBackPress() {
        // Only the first press reaching this method is consumed. exiting2 is then set, so later
        // presses return false and the caller's default back handling takes over.
        if (!exiting2) {
            if (backPressed) {// 双击退出
                // Double-tap rule: a press more than 2000 ms after the last recorded one shows a
                // hint and records the time, and a press within 2000 ms finishes the activity.
                // lastBackTime starts at 0, so the first press always shows the hint.
                if (System.currentTimeMillis() - lastBackTime > 2000) {
                    Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
                    lastBackTime = System.currentTimeMillis();
                } else {
                    getActivity().finish();
                }
            } else {// 返回按钮
                // Without double-tap mode, back returns to the VIP centre fragment.
                replaceFragment(new VIPCenterFragment(), null);
            }
            exiting2 = true;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.tv_add_car_data:
                replaceFragment(new VIPCenterFragment(), null);
                break;
            // Retry after a failed load. It hides the error and list, shows the spinner again, and
            // reloads the current tab with the unchanged page and loadMode.
            case R.id.btn_refresh:
                noSignalLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(createLoadingAnimation());
                infoText.setVisibility(View.GONE);
                loadData(listType);
                break;
            default:
                break;
        }
    }

    public void loadData(String listType) {
        // The user id "0" is treated as not logged in, so no request is sent and only a toast is
        // shown.
        String user_id = userHelper.getUserId();
        if ("0".equals(user_id)) {
            Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
        } else {
            // Blocks the request when either coordinate is the "err" fallback or the latitude is
            // empty. In that case the spinner keeps running until the user retries.
            if ("err".equals(latitude) || "err".equals(longitude) || TextUtils.isEmpty(latitude)) {
                Toast.makeText(hostActivity, "获取位置信息失败，请确保GPS启用并重启APP", Toast.LENGTH_LONG).show();
            } else {
                String url = ApiConfig.USER_COLLECTION_LIST_URL;
                RequestParams params = new RequestParams();
                params.addBodyParameter("type", listType);
                params.addBodyParameter("user_id", userHelper.getUserId());
                // The latitude goes out as "xpoint" and the longitude as "ypoint".
                params.addBodyParameter("xpoint", latitude);
                params.addBodyParameter("ypoint", longitude);
                // Paging values are sent as strings. For example, the second load-more after a
                // fresh load sends page_rows "10" and page "3".
                params.addBodyParameter("page_rows", pageSize + "");
                params.addBodyParameter("page", page + "");
                searchCall = httpClient.send(HttpRequest.HttpMethod.POST, url, params,
                        new CollectionRequestCallback(this));
            }
        }
    }

    /**
     * Parses with Gson into the type that matches listType at the time the reply is handled, not
     * when it was requested. The status must equal the string "200", and num is parsed as an int,
     * so a non-numeric num throws NumberFormatException.
     */
    protected void handleResponse(String res) {
        MyLoger.i(TAG, "res:" + res);
        if ("special".equals(listType)) { // 专线
            SearchLinesInfo searchLinesInfo = gson.fromJson(res, SearchLinesInfo.class);
            if ("200".equals(searchLinesInfo.status)) {
                int num = Integer.parseInt(searchLinesInfo.num);
                listView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                MyLoger.i(TAG, "num:" + searchLinesInfo.num);
                // With pageSize 10, a reply of 10 rows turns pull-to-load on and a reply of 7
                // turns it off, since a short page is read as the last page.
                if (num == pageSize) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                // An empty reply replaces the list with the info text only on a normal or refresh
                // load. On load-more, the rows already shown stay.
                if (num == 0) {
                    if (loadMode != MODE_LOAD_MORE) {
                        listView.setVisibility(View.GONE);
                        infoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadMode == MODE_LOAD_MORE) {
                        // Appends into the same list object the adapter holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        for (SearchLinesInfo.LinesInfo linesInfo : searchLinesInfo.data) {
                            lines.add(linesInfo);
                        }
                            linesAdapter.notifyDataSetChanged();
                    } else {
                        // A normal or refresh load replaces the list with the reply's data and
                        // builds a new adapter around it. This is also how the adapter is first
                        // created.
                        lines = searchLinesInfo.data;
                        linesAdapter = new LinesAdapter(lines, hostActivity);
                        listView.setAdapter(linesAdapter);
                        MyLoger.i(TAG, "lins" + lines);
                    }
                    MyLoger.i(TAG, "获取成功" + res);
                }
            } else {
                // A non-"200" status shows the no-signal layout with its retry button. The spinner
                // is not stopped on this path.
                noSignalLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                MyLoger.i(TAG, "获取失败" + res);
            }
        } else {// 找配客
            FindSupportInfo findSupportInfo = gson.fromJson(res, FindSupportInfo.class);
            if ("200".equals(findSupportInfo.status)) {
                // Same flow as the "special" branch, but for support entries and supportAdapter.
                int num = Integer.parseInt(findSupportInfo.num);
                listView.setVisibility(View.VISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                MyLoger.i(TAG, "num:" + findSupportInfo.num);
                if (num == pageSize) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                if (num == 0) {// 没找到更多内容了
                    if (loadMode != MODE_LOAD_MORE) {
                        listView.setVisibility(View.GONE);
                        infoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadMode == MODE_LOAD_MORE) {
                        for (FindSupportInfo.SupportInfo linesInfo : findSupportInfo.data) {
                            supports.add(linesInfo);
                        }
                            supportAdapter.notifyDataSetChanged();
                    } else {
                        supports = findSupportInfo.data;
                        supportAdapter = new SupportAdapter(supports, hostActivity);
                        listView.setAdapter(supportAdapter);
                        MyLoger.i(TAG, "listsp" + supports);
                    }
                    MyLoger.i(TAG, "获取成功" + res);
                }
            } else {
                noSignalLayout.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.GONE);
                MyLoger.i(TAG, "获取失败" + res);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every tab change starts again from page 1 in normal mode, then switchTab reloads.
        switch (checkedId) {
            case R.id.rb_line:// 专线
                listType = "special";
                page = 1;
                loadMode = MODE_NORMAL;
                switchTab(true, false);
                break;
            case R.id.rb_support:// 配客
                listType = "support";
                loadMode = MODE_NORMAL;
                page = 1;
                switchTab(false, true);
                break;
            default:
                break;
        }
    }

    private void switchTab(boolean line, boolean support) {
        // The checked tab's text turns white and the other tab gets the head colour.
        lineRadio.setTextColor(getResources().getColor(line ? R.color.white : R.color.head_color));
        supportRadio.setTextColor(getResources().getColor(support ? R.color.white : R.color.head_color));
        listView.setVisibility(View.GONE);
        noSignalLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startAnimation(createLoadingAnimation());
        infoText.setVisibility(View.GONE);
        // Cancels a list request of the previous tab that may still be running. handleResponse
        // chooses its parser from the new listType, so a late reply of the old tab would otherwise
        // be parsed with the wrong type.
        if (searchCall != null && !searchCall.isCancelled()) {
            searchCall.cancel();
        }
        // Removes every runnable and message queued on handler.
        handler.removeCallbacksAndMessages(null);
        loadData(listType);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        loadMode = 2;
        // loadMode 2 is MODE_REFRESH: page 1 is fetched again and its rows replace the current
        // list.
        page = 1;
        MyLoger.i(TAG, "下拉刷新");
        loadData(listType);
        // Stops the refresh indicator straight after sending the request, without waiting for the
        // reply.
        finishRefresh();
    }

    private void finishRefresh() {
        // Stops both the pull-down header and the load-more footer, since one method serves
        // refresh and load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // Label format is year-month-day and 24-hour time with seconds, using the device's default
        // locale.
        SimpleDateFormat since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String tt = since.format(date);
        listView.setRefreshTime(tt);
    }

    @Override
    public void onLoadMore() {
        // loadMode 3 is MODE_LOAD_MORE, so handleResponse appends rows. For example, page 1 goes
        // to 2, or goes back to 1 when the current tab's list holds no rows.
        loadMode = 3;
        infoText.setVisibility(View.GONE);
        page += 1;
        if ("special".equals(listType)) {
            if (lines.size() == 0) {
                page = 1;
            }
        } else {
            if (supports.size() == 0) {
                page = 1;
            }
        }
        loadData(listType);
        finishRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Line taps are handled here and then return; support entries fall through to the detail
        // screen below.
        if ("special".equals(listType)) {
            MyLoger.i(TAG, "我点:");
            Bundle bundle = new Bundle();
            bundle.putString("type", "update");

            MyLoger.i(TAG, "position:" + position);
            final String userId = userHelper.getUserId();

            if ("0".equals(userId)) {
                return;
            }

            // Blocks further line taps until clickEnabled is set back to true. openLogistics does
            // that for the user's own lines.
            if (!clickEnabled) {
                return;
            }
            clickEnabled = false;

            // Item positions here run one ahead of list indexes: position 1 maps to lines.get(0).
            if (userId.equals(lines.get(position - 1).user_id)) {
                // The user's own line opens its profile at once with no request.
                openLogistics(position);
            } else {
                MyLoger.i(TAG, "我点:");
                String url = ApiConfig.SELECT_REDUCE_FOR_SOURCE_URL;
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", userId);
                params.addBodyParameter("source_id", lines.get(position - 1).r_id);
                params.addBodyParameter("source_type", "special");
                MyLoger.i(TAG, "source_id:" + lines.get(position - 1).r_id);
                // For another user's line, posts the user id and the line's r_id as a "special"
                // source. The callback gets this fragment and the tapped position.
                collectCall = httpClient.send(HttpRequest.HttpMethod.POST, url, params,
                        new CollectionPurchaseCallback(this, position));
            }
            return;
        }
        // The support entry is read through the list view's adapter at the tapped position, not
        // from supports by index.
        FindSupportInfo.SupportInfo item = (FindSupportInfo.SupportInfo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(hostActivity, MateDetailActivitry.class);
        intent.putExtra("support_id", item.support_id);
        intent.putExtra("support_name", item.support_name);
        intent.putExtra("support_address", item.support_address);
        intent.putExtra("user_name", item.user_name);
        intent.putExtra("support_phone", item.support_phone);
        intent.putExtra("support_remarks", item.support_remarks);
        intent.putExtra("userface", item.userface);
        startActivity(intent);
    }

    /**
     * Posts the stored token with the tapped line's r_id as a "special" source to the deduction
     * endpoint. position uses the same one-ahead offset as onItemClick.
     */
    void removeCollection(int position) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SpUtils.getString(hostActivity, "token", null));
        params.addBodyParameter("source_id", lines.get(position - 1).r_id);
        MyLoger.i(TAG, "source_id:" + lines.get(position - 1).r_id);
        params.addBodyParameter("source_type", "special");
        httpClient.send(HttpRequest.HttpMethod.POST, ApiConfig.REDUCE_FOR_SOURCE_URL, params,
                new CollectionDeductCallback(this, position));
    }

    /**
     * Passes the line's r_id as "special_id" plus the stored coordinates to the profile screen,
     * then re-enables list taps.
     */
    void openLogistics(int position) {
        Intent intent = new Intent(hostActivity, LogisticsProfilesActivity.class);
        intent.putExtra("special_id", lines.get(position - 1).r_id);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        MyLoger.i(TAG, "物流ID:" + lines.get(position - 1).r_id);
        startActivity(intent);
        clickEnabled = true;

    }

    /**
     * Builds each row from the fragment's lines field, the same list object passed to this
     * adapter, so appended rows show without a new adapter.
     */
    public class LinesAdapter extends BaseListAdapter<SearchLinesInfo.LinesInfo> {

        public LinesAdapter(List<SearchLinesInfo.LinesInfo> datas, Context context) {
            super(datas, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row through the ViewHolder stored in its tag. A new row is
            // inflated and its views looked up once.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(hostActivity, R.layout.item_find_line, null);
                holder.fromCityView = (TextView) convertView.findViewById(R.id.tv_from_city);
                holder.toCityView = (TextView) convertView.findViewById(R.id.tv_to_city);
                holder.companyView = (TextView) convertView.findViewById(R.id.tv_company);
                holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.adsView = (ImageView) convertView.findViewById(R.id.iv_ads);
                holder.clicksView = (TextView) convertView.findViewById(R.id.tv_click);
                holder.promotionView = (TextView) convertView.findViewById(R.id.tv_promotion);
                convertView.setTag(holder);
            }

            holder.fromCityView.setText(lines.get(position).from_city);
            holder.toCityView.setText(lines.get(position).to_city);
            holder.companyView.setText(lines.get(position).company_name);
            holder.distanceView.setText(lines.get(position).distance);
            // The click count is shown with "次" added to it.
            holder.clicksView.setText(lines.get(position).clicks + "次");

            String pro = lines.get(position).promotion;
            MyLoger.i(TAG, "pro:" + pro);

            // The promotion line is shown only for a non-empty promotion; recycled rows hide it
            // again when it is empty.
            if (!TextUtils.isEmpty(pro)) {
                holder.promotionView.setVisibility(View.VISIBLE);
                holder.promotionView.setText("特惠信息：" + lines.get(position).promotion);
            } else {
                holder.promotionView.setVisibility(View.GONE);
            }

            // Badge rule: ads "1" shows the recommend label, otherwise any user_id other than "0"
            // shows the authentication label, and user_id "0" hides the badge.
            if ("1".equals(lines.get(position).ads)) {
                holder.adsView.setImageResource(R.drawable.pic_label_recommend);
                holder.adsView.setVisibility(View.VISIBLE);
            } else {
                if (!"0".equals(lines.get(position).user_id)) {
                    holder.adsView.setImageResource(R.drawable.label_authentication);
                    holder.adsView.setVisibility(View.VISIBLE);
                } else {
                    holder.adsView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    /**
     * Draws support rows from the fragment's supports field, reusing recycled rows through
     * ViewHolder the same way LinesAdapter does.
     */
    public class SupportAdapter extends BaseListAdapter<FindSupportInfo.SupportInfo> {

        public SupportAdapter(List<FindSupportInfo.SupportInfo> datas, Context context) {
            super(datas, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(hostActivity, R.layout.fragment_find_mate_item, null);
                holder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
                holder.mateNameView = (TextView) convertView.findViewById(R.id.tv_mate_name);
                holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.seeNumberView = (TextView) convertView.findViewById(R.id.tv_see_number);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holder);
            }

            holder.userNameView.setText(supports.get(position).user_name);
            holder.categoryView.setText(supports.get(position).category);
            holder.mateNameView.setText(supports.get(position).support_name);
            holder.distanceView.setText(supports.get(position).distance);
            holder.seeNumberView.setText(supports.get(position).onclicks + "次");
            // BitmapUtils loads the userface image into the row's icon.
            imageLoader.display(holder.iconView, supports.get(position).userface);
            return convertView;
        }
    }

    /**
     * One holder type serves both adapters. Each adapter fills and reads only its own group of
     * fields, and the other group stays null.
     */
    public static final class ViewHolder {
        private TextView userNameView;
        private TextView categoryView;
        private TextView mateNameView;
        private TextView distanceView;
        private TextView seeNumberView;
        private ImageView iconView;

        private TextView fromCityView;
        private TextView toCityView;
        private TextView companyView;
        private TextView clicksView;
        private TextView promotionView;
        private ImageView adsView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any list request or line-tap request still running when the fragment is
        // destroyed.
        if (searchCall != null && !searchCall.isCancelled()) {
            searchCall.cancel();
        }
        if (collectCall != null && !collectCall.isCancelled()) {
            collectCall.cancel();
        }
    }
}
