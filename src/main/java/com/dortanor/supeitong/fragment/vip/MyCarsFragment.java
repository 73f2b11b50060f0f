/*
 * Shows the current user's own car-source listings and lets them add, edit or refresh them.
 * initViews builds the views, starts the spinning loading image and calls loadCarList, which POSTs
 * the request type and user id with a callback built from this fragment. handleResponse parses a
 * reply body with Gson and shows the list, the publish button when the count is "0", or the
 * no-signal panel on any other status. carSources is shared by handleResponse, the adapter and
 * onItemClick, all indexing it by list position. onDestroy cancels any request still pending.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.adapter.BaseListAdapter;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.MyCarSourceInfo;
import com.dortanor.supeitong.domain.MyCarSourceInfo.CarSourceInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.SpUtils;

import java.util.List;

/**
 *
 * VIP ---> 我的车源
 * 无数据 -->显示发布车源按钮
 */
public class MyCarsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MyCarsFragment";
    private LinearLayout backLayout;
    /**
     * Assigned only in handleResponse, on status "200" with a count other than "0", so it stays
     * null until a non-empty reply arrives.
     */
    List<CarSourceInfo> carSources;
    ListView listView;
    CarAdapter adapter;
    String token;
    HttpUtils httpClient;
    AlertDialog.Builder dialogBuilder;
    com.google.gson.Gson gson;
    LinearLayout noSignalLayout;
    private HttpHandler<String> listRequest;
    HttpHandler<String> deleteRequest;
    Button addButton;
    ImageView loadingView;
    private boolean backHandled;
    Handler handler = new Handler();
    /**
     * Sent as the "type" body parameter by both the first load and every refresh.
     */
    private String requestType = "0";
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always more than 2000 ms later and only shows the toast.
     */
    private long lastBackPressTime3 = 0;
    private UserSettings userSession;
    private boolean isLoggedIn;

    @Override
    public View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_cars, null);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        userSession = new UserSettings(hostActivity);
        // When true, the back row is hidden and back presses use the double-press exit instead of
        // returning to VIPCenterFragment.
        isLoggedIn = userSession.getFastPublish();
        dialogBuilder=new AlertDialog.Builder(hostActivity);
        httpClient = new HttpUtils();
        gson = new com.google.gson.Gson();
        token = SpUtils.getString(hostActivity, "token", null);
        listView = (ListView)rootView.findViewById(R.id.lv);
        noSignalLayout=(LinearLayout) rootView.findViewById(R.id.ll_noSignal);
        TextView addButton1=(TextView) rootView.findViewById(R.id.tv_add_car_data);
        addButton=(Button) rootView.findViewById(R.id.bt_info);
        Button refreshButton=(Button)rootView.findViewById(R.id.btn_refresh);
        addButton1.setOnClickListener(this);
        addButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        loadingView=(ImageView) rootView.findViewById(R.id.iv_loading);
        backLayout=(LinearLayout)rootView.findViewById(R.id.ll_back);
        if (isLoggedIn) {
            backLayout.setVisibility(View.GONE);
        }
        // Started before the request so the spinner runs while the list loads.
        loadingView.startAnimation(createLoadingAnimation());
        backLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        loadCarList(requestType);
    }

    /**
     * Spins the image about its own centre from 0 to 360 degrees every 1000 ms, repeating
     * Integer.MAX_VALUE times. A new instance is built on each call, so a refresh restarts it from
     * 0.
     */
    public   RotateAnimation  createLoadingAnimation(){
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);

        return rotateAnimation;
    }
    @Override
    public boolean handleBackPress() {
        if (!backHandled) {
            if (!isLoggedIn) {
                // 处理返回逻辑
                replaceFragment(new VIPCenterFragment(), null);
            } else {
                // Example: with lastBackPressTime3 at 10000, a press at 11500 is 1500 ms later and
                // finishes the activity. A press at 12500 is 2500 ms later, so it shows the toast
                // again and records 12500.
                if (System.currentTimeMillis() - lastBackPressTime3 > 2000) {
                    Toast.makeText(getActivity(), "再点一下就退出", Toast.LENGTH_SHORT).show();
                    lastBackPressTime3 = System.currentTimeMillis();
                } else {
                    getActivity().finish();
                }
            }
            // This flag is kept clear after a handled press, so every later press is handled here
            // as well.
            backHandled = false;
            // Returning true marks the back press as consumed here.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                replaceFragment(new VIPCenterFragment(), null);
                break;
            case R.id.btn_refresh:
                // Puts the screen back into its loading state before reloading with the same
                // requestType. The no-signal panel, list and publish button are hidden, and only
                // the spinner is shown.
                noSignalLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(createLoadingAnimation());
                addButton.setVisibility(View.GONE);
                loadCarList(requestType);
                break;
            // The button and the text both open AddCarDataFragment in "add" mode.
            case R.id.bt_info://发布车源
            case R.id.tv_add_car_data:
                Bundle bundle=new Bundle();
                bundle.putString("type","add");
                replaceFragment(new AddCarDataFragment(), bundle);
                break;

            default:
                break;
        }

    }

    //刷新车源
    public void loadCarList(String requestType) {
        // A user id of "0" means no request is sent. The loading animation is stopped and hidden,
        // and listRequest stays null.
        if ("0".equals(userSession.getUserId())) {
            Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试",Toast.LENGTH_LONG).show();
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            return;
        }
        String url = ApiConfig.USER_CAR_RELEASE_URL;
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", requestType);
        params.addBodyParameter("user_id", userSession.getUserId());
        // The handle is kept so onDestroy can cancel the request if the fragment goes away first.
        listRequest = httpClient.send(HttpMethod.POST, url, params, new CarsRequestCallback(this));
    }

    protected void handleResponse(String content) {
        MyLoger.i(TAG, "res:" + content);
        MyCarSourceInfo response = gson.fromJson(content, MyCarSourceInfo.class);
        MyLoger.i(TAG, "res:" + response.num);
        // Status and count are compared as strings. Any count other than "0", null included, takes
        // the list branch.
        if ("200".equals(response.status)) {
            if ("0".equals(response.num)) {
                listView.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                carSources = response.data;
                // A new adapter is built for every reply rather than reusing the old one, so the
                // rows always match the latest carSources.
                adapter = new CarAdapter(carSources, hostActivity);
                listView.setAdapter(adapter);
                addButton.setVisibility(View.GONE);
            }

        } else {
            noSignalLayout.setVisibility(View.VISIBLE);
            addButton.setVisibility(View.GONE);
            MyLoger.i(TAG, "获取失败" + content);
        }
    }

    //listview item 点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyLoger.i(TAG, "我点:");
        Bundle bundle=new Bundle();
        bundle.putString("type","update");
        // Position indexes carSources directly, so rows must line up one-to-one with the list. The
        // edit screen gets the id under "car_id" with type "update".
        bundle.putString("car_id",carSources.get(position).car_source_id);
        replaceFragment(new AddCarDataFragment(), bundle);
    }

    // 适配器
    public class CarAdapter extends BaseListAdapter<CarSourceInfo> {
        /**
         * Holds the enclosing fragment.
         */
        final MyCarsFragment fragment = MyCarsFragment.this;

        public CarAdapter(List<CarSourceInfo> data, Context context) {
            super(data, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag. A new row inflates item_mycars,
            // looks up its views once and stores them with setTag, so later binds skip
            // findViewById.
            ViewHolder holder=null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(hostActivity, R.layout.item_mycars, null);
                // 车牌号
                holder.carNumView = (TextView) convertView
                        .findViewById(R.id.tv_car_num);
                // 来源地
                holder.fromCityView = (TextView) convertView
                        .findViewById(R.id.tv_car_start);
                // 目的地
                holder.toCityView = (TextView) convertView
                        .findViewById(R.id.tv_car_land);
                // 车型描述
                holder.carTypeView = (TextView) convertView
                        .findViewById(R.id.tv_car_type);
                // 车长描述
                holder.carLengthView = (TextView) convertView
                        .findViewById(R.id.tv_car_length);
                // 车源状态
                holder.statusView = (TextView) convertView
                        .findViewById(R.id.tv_car_status);
                // 车源删除
                holder.deleteButton = (Button) convertView
                        .findViewById(R.id.bt_car_delete);
                // 车源更新
                holder.updateButton = (Button) convertView
                        .findViewById(R.id.bt_car_update);
                convertView.setTag(holder);
            }

            holder.carNumView.setText(carSources.get(position).car_num);// 车牌号
            holder.fromCityView.setText(carSources.get(position).from_city_name);//出发地
            holder.toCityView.setText(carSources.get(position).to_city_name);//目的地
            // The car category is wrapped in brackets with a trailing space, so a car_cate of X
            // shows as "[X] ".
            holder.carTypeView.setText("[" + carSources.get(position).car_cate + "] ");//车型
            holder.carLengthView.setText(carSources.get(position).needs);
            String statusTxt = "";
            //判断车源状态
            String is_status = carSources.get(position).is_status;
            // A status of 1 is normal, 2 is expired and 3 is an agreement in progress. Any other
            // value, null included, leaves the status text empty.
            if ("1".equals(is_status)) {
                statusTxt = "正常";
            } else if ("2".equals(is_status)) {
                statusTxt = "过期";
            } else if ("3".equals(is_status)) {
                statusTxt = "协议正在进行";
            }
            holder.statusView.setText(statusTxt);
            // Listeners are rebuilt on every bind so a recycled row's buttons act on its current
            // position, not the one it was first drawn for.
            holder.updateButton.setOnClickListener(new CarEditClickListener(this, position));//更新
            holder.deleteButton.setOnClickListener(new CarDeleteClickListener( this, position));//删除
            return convertView;
        }

    }
    /**
     * Static and nested, so CarAdapter can reach its private fields directly.
     */
    public final static class ViewHolder {
        private TextView carNumView;
        private TextView fromCityView;
        private TextView toCityView;
        private TextView carTypeView;
        private TextView carLengthView;
        private TextView statusView;
        private Button updateButton;
        private Button deleteButton;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is cancelled only if it exists and is not already cancelled. listRequest
        // stays null when loadCarList returned early for user id "0".
        if (deleteRequest!=null&&!deleteRequest.isCancelled()){
            deleteRequest.cancel();
        }
        if (listRequest!=null&&!listRequest.isCancelled()){
            listRequest.cancel();
        }
    }
}
