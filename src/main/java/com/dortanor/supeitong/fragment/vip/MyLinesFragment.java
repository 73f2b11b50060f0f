/*
 * Shows the user's line data: a company picture, the route name, the radiation area, and a list of
 * company entries ending in an add row. loadLines posts the user id, and bindLineData fills the
 * header from lineData. It then builds LinesAdapter over lineData.data with a placeholder row
 * appended. For user flag 5 a promotion dialog can edit lineData.promotion. submitPromotion posts
 * that text with the stored token and the first row's r_id. A result of 200 for request 100
 * reloads everything, and onDestroy cancels both requests.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.LineDataInfo;
import com.dortanor.supeitong.fragment.VIPCenterFragment;
import com.dortanor.supeitong.ui.LoadFast;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

import java.util.List;

public class MyLinesFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MyLinesFragment";

    LineDataInfo lineData;

    private ImageView companyPic;
    private ListView listView;
    List<LineDataInfo.LinesInfo> lines;
    private TextView routeNameText;
    private TextView areaText;
    private TextView addPromotionText;

    com.google.gson.Gson gson;
    private HttpUtils httpHelper;
    private HttpHandler<String> loadRequest;
    private HttpHandler<String> promotionRequest;

    private LinearLayout backLayout;

    private boolean backHandled;

    /**
     * The first row is treated as the head office: it gets the review state and the head-office
     * labels.
     */
    protected static final int DEFAULT_POSITION = 0;
    LoadFast loadingView;

    Handler handler = new LinesHandler(this);
    private String lastPromotion;

    private EditText promotionInput;
    private Button okButton;
    private LinesAdapter adapter;

    /**
     * Picks the add row's button text. It starts false, so the branch-office text shows unless
     * something sets it.
     */
    boolean published = false;
    NewLoginUtils loginUtils;
    private String pendingUserId;

    @Override
    public View createContentView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_my_lines, null);
        return root;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        loginUtils = new NewLoginUtils(hostActivity);
        UserSettings userSession = new UserSettings(hostActivity);
        loadingView = new LoadFast(hostActivity, 1000);
        companyPic = (ImageView) rootView.findViewById(R.id.iv_com_pic);
        listView = (ListView) rootView.findViewById(R.id.lv);
        areaText = (TextView) rootView.findViewById(R.id.radio_area);
        routeNameText = (TextView) rootView.findViewById(R.id.route_name);
        addPromotionText = (TextView) rootView.findViewById(R.id.tv_add_promotion);
        backLayout = (LinearLayout) rootView.findViewById(R.id.ll_back);
        // Only user flag 5 sees the promotion entry; every other flag hides it.
        if(5 == userSession.getUserFlag()){
            addPromotionText.setVisibility(View.VISIBLE);
        }else{
            addPromotionText.setVisibility(View.GONE);
        }
        addPromotionText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        loadLines();
    }

    final void loadLines() {
        loadingView.startLoad();
        // Created before the user-id check, so httpHelper exists for submitPromotion even when the
        // load is abandoned.
        gson = new com.google.gson.Gson();
        httpHelper = new HttpUtils();
        UserSettings userSession = new UserSettings(hostActivity);
        if ("0".equals(userSession.getUserId())) {
            Toast.makeText(hostActivity, "获取失败，请重新启动速配通再试", Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userSession.getUserId());

        MyLoger.i(TAG,"userID:"+userSession.getUserId());
        String url = ApiConfig.USER_SPECIAL_URL;
        // The handle is kept for cancellation in onDestroy.
        loadRequest = httpHelper.send(HttpMethod.POST, url, params, new LinesLoadCallback(this));
    }

    final void bindLineData() {
        // The picture is fetched only when a URL is present; otherwise the ImageView keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(lineData.company_pic)) {
            BitmapUtils imageLoader = new BitmapUtils(hostActivity);
            imageLoader.display(companyPic, lineData.company_pic);
        }
        if (!TextUtils.isEmpty(lineData.route_name)) {
            routeNameText.setText(lineData.route_name);
        } else {
            routeNameText.setText("请添加专线");
        }
        if (!TextUtils.isEmpty(lineData.radiation_area)) {
            areaText.setText("辐射区域:" + lineData.radiation_area);
        } else {
            areaText.setText("辐射区域:" + "无");
        }
        // lines is the same list object as lineData.data, so the placeholder below is appended to
        // the parsed data itself.
        lines = lineData.data;
        // trailing placeholder row (r_id "0") shows the add button
        LineDataInfo ldi = new LineDataInfo();
        // LinesInfo is an inner class, so it needs an enclosing LineDataInfo instance to be
        // created.
        LineDataInfo.LinesInfo li = ldi.new LinesInfo();
        li.r_id = "0";
        lines.add(li);
        adapter = new LinesAdapter(lines);
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result 200 triggers a reload, which rebuilds the header and
        // the adapter.
        if (requestCode == 100 && resultCode == 200) {
            loadLines();
        }
    }

    @Override
    public boolean handleBackPress() {
        // After the first press backHandled becomes true, so later presses return false and fall
        // through to the caller's default handling.
        if (!backHandled) {
            replaceFragment(new VIPCenterFragment(), null);
            backHandled = true;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                replaceFragment(new VIPCenterFragment(), null);
                break;
            case R.id.tv_add_promotion:
                showPromotionDialog();
                break;
            default:
                break;
        }

    }

    private void showPromotionDialog() {
        // The dialog needs loaded data: it prefills from lineData.promotion, and submitPromotion
        // reads lines.get(0).
        if (lineData == null || lines == null) {
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(hostActivity);
        final View view = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_promotion, null);
        adb.setView(view);
        AlertDialog dialog = adb.create();
        dialog.show();
        // The views are looked up in the inflated dialog view, after show().
        promotionInput = (EditText) view.findViewById(R.id.et_content);
        okButton = (Button) view.findViewById(R.id.bt_ok);
        if (!TextUtils.isEmpty(lineData.promotion)) {
            promotionInput.setText(lineData.promotion);
        }
        okButton.setOnClickListener(new LinesDialogClickListener(this, dialog));
    }

    final void submitPromotion() {
        String url = ApiConfig.ADD_PROMOTION_URL;
        RequestParams params = new RequestParams();
        // The text is trimmed before sending; the token comes from SpUtils, defaulting to null
        // when none is stored.
        params.addBodyParameter("promotion", promotionInput.getText().toString().trim());
        params.addBodyParameter("token", SpUtils.getString(hostActivity, "token", null));
        // Uses the first row's id. When the server sent no lines, row 0 is the appended
        // placeholder, so "0" is sent.
        params.addBodyParameter("r_id", lines.get(0).r_id);
        MyLoger.i(TAG,"r_id:"+lines.get(0).r_id);
        promotionRequest = httpHelper.send(HttpMethod.POST, url, params, new LinesSubmitCallback(this));
    }

    /**
     * getCount and getItem use items, while getView reads the outer lines field; bindLineData
     * passes lines in, so both see the same rows.
     */
    public class LinesAdapter extends BaseAdapter {
        final MyLinesFragment fragment = MyLinesFragment.this;
        List<LineDataInfo.LinesInfo> items = null;

        public LinesAdapter(List<LineDataInfo.LinesInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no stable ids are offered.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LinesViewHolder holder;

            if (convertView != null) {
                holder = (LinesViewHolder) convertView.getTag();
            } else {
                holder = new LinesViewHolder();
                convertView = View.inflate(hostActivity, R.layout.item_my_logis_data, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.companyLabelText = (TextView) convertView.findViewById(R.id.re_com);
                holder.companyAddressText = (TextView) convertView.findViewById(R.id.tv_com);
                holder.phoneText = (TextView) convertView.findViewById(R.id.tv_phone);
                //备用手机
                holder.phoneBackText = (TextView) convertView.findViewById(R.id.tv_phone_back);
                holder.personText = (TextView) convertView.findViewById(R.id.tv_person);
                holder.phoneLabelText = (TextView) convertView.findViewById(R.id.ll_phone);
                // The layout's own label texts are captured once per inflated view, so a recycled
                // row that showed the head-office labels can be put back.
                holder.companyLabelDefault = holder.companyLabelText.getText();
                holder.phoneLabelDefault = holder.phoneLabelText.getText();
                holder.addButton = (Button) convertView.findViewById(R.id.bt_add);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
                //编辑
                holder.editIcon = (ImageView) convertView.findViewById(R.id.iv_edit);
                //状态
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_line_state);
                convertView.setTag(holder);
            }
            // Rebound on every call so a recycled row's edit icon targets its current position.
            holder.editIcon.setOnClickListener(new LinesEditClickListener(this,position));

            // An r_id of "0" marks the appended add row: the detail layout is hidden and only the
            // add button shows.
            if ("0".equals(lines.get(position).r_id)) {

                holder.itemLayout.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.VISIBLE);
                if (published) {
                    holder.addButton.setText("发布专线");
                } else {
                    holder.addButton.setText("添加分公司");
                }
                holder.addButton.setOnClickListener(new LinesAddClickListener(this));

            } else {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.addButton.setVisibility(View.GONE);
                holder.titleText.setText(lines.get(position).company_name);
                //添加审核状态
                if (position == DEFAULT_POSITION) {
                    // is_user "1" and "2" show coloured state text and "0" hides it. Any other
                    // value leaves stateText as the recycled view had it.
                    if ("1".equals(lineData.is_user)) {
                        //待审核
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("待审核");
                        holder.stateText.setTextColor(getResources().getColor(R.color.orange_state));
                    } else if ("2".equals(lineData.is_user)) {
                        //已发布
                        holder.stateText.setVisibility(View.VISIBLE);
                        holder.stateText.setText("已发布");
                        holder.stateText.setTextColor(getResources().getColor(R.color.green_state));
                    } else if ("0".equals(lineData.is_user)) {
                        holder.stateText.setVisibility(View.GONE);
                    }
                    holder.companyLabelText.setText("总公司地址:");
                    holder.phoneLabelText.setText("总公司电话:");
                } else {
                    holder.stateText.setVisibility(View.GONE);
                    holder.companyLabelText.setText(holder.companyLabelDefault);
                    holder.phoneLabelText.setText(holder.phoneLabelDefault);
                }
                holder.companyAddressText.setText(lines.get(position).company_address);
                holder.phoneText.setText(lines.get(position).company_tel);
                // An empty or missing backup phone shows "无" rather than a blank field.
                if (!TextUtils.isEmpty(lines.get(position).company_tel_reserve)) {
                    holder.phoneBackText.setText(lines.get(position).company_tel_reserve);
                } else {
                    holder.phoneBackText.setText("无");
                }
                holder.personText.setText(lines.get(position).contact_person);
            }
            return convertView;
        }
    }

    private static final class LinesViewHolder {
        //标题
        private TextView titleText;
        //电话
        private TextView phoneText;
        //电话
        private TextView phoneBackText;
        //联系人
        private TextView personText;
        //总公司
        private TextView companyLabelText;
        private TextView phoneLabelText;
        private CharSequence companyLabelDefault;
        private CharSequence phoneLabelDefault;
        //总公司地址
        private TextView companyAddressText;
        //添加
        private Button addButton;
        //编辑
        private ImageView editIcon;
        //listView item layout
        private LinearLayout itemLayout;

        //审核状态
        private TextView stateText;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each handle is cancelled only if it was created and is still live.
        if (loadRequest != null && !loadRequest.isCancelled()) {
            loadRequest.cancel();
        }
        if (promotionRequest != null && !promotionRequest.isCancelled()) {
            promotionRequest.cancel();
        }
    }
}
