/*
 * Shows and edits the user's payout accounts: alipay, wechat, bank card and bank name. On view
 * setup it posts the stored token to ACCOUNT_INFORMATION_URL to load the data; fillFields writes
 * the result into the inputs and keeps the originals. On confirm, submit checks that at least one
 * account is filled and valid and whether anything differs from the originals. It then either
 * fills requestParams and asks for confirmation, or returns to MyAccountFragment. Loading and
 * saving share one URL and one sending method, submitAccountInfo, and differ only in body
 * parameters.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.R;
import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.domain.AccountDatasInfo;
import com.dortanor.supeitong.UserSettings;
import com.dortanor.supeitong.utils.SpUtils;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * 加载
     */
    protected static final int MODE_LOAD = 0;
    com.google.gson.Gson gson;
    AccountDatasInfo accountInfo;
    /**
     * Set by the first back press; after that handleBackPress returns false and the default back
     * handling runs.
     */
    private boolean popped;
    private static final String TAG = "AccountInfoFragment";
    /**
     * Rebuilt on every submit call with the token; in submit mode it also gets the four account
     * fields, and submitAccountInfo sends whatever it holds.
     */
    private RequestParams requestParams;
    /**
     * Handle of the most recent request, kept so onDestroy can cancel it if it is still running.
     */
    private HttpHandler<String> pendingCall;
    /**
     * Starts in load mode; onClick switches it to MODE_SUBMIT before calling submit.
     */
    int mode = MODE_LOAD;
    /** 提交 */
    protected static final int MODE_SUBMIT = 1;
    private Button confirmButton;
    private TextView alipayEdit;
    private TextView wechatEdit;
    private TextView bankCardEdit;
    private TextView bankNameEdit;
    private TextView nameText;
    private TextView phoneText;
    /**
     * Values as loaded from the server, used as the baseline for change detection; null or empty
     * when the account had none.
     */
    private String originalAlipay;
    private String originalWechat;
    private String originalBankCard;
    private String originalBankName;
    private HttpUtils requestHelper;
    private String pendingValue;
    long lastTime;
    long lastUpdate;
    /**
     * Only ever set to true in this class, so once a change was seen it stays set for later
     * confirms on the same instance.
     */
    private boolean modified = false;

    @Override
    public View createContentView(LayoutInflater inflater)
    {
        View layout = inflater.inflate(R.layout.fragment_user_info, null);
        return layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        gson = new com.google.gson.Gson();
        requestHelper = new HttpUtils();
        nameText = (TextView)rootView.findViewById(R.id.tv_name);// 姓名
        phoneText = (TextView)rootView.findViewById(R.id.tv_phone);// 手机号
        // The inputs are EditTexts kept in TextView fields; only getText and setText are used on
        // them.
        alipayEdit = (EditText)rootView.findViewById(R.id.et_zhifubao);// 支付宝
        wechatEdit = (EditText)rootView.findViewById(R.id.et_weixin);// 微信
        bankCardEdit = (EditText)rootView.findViewById(R.id.et_bank_num);// 银行账号
        bankNameEdit = (EditText)rootView.findViewById(R.id.et_bank_acc);// 开户行
        confirmButton = (Button)rootView.findViewById(R.id.bt_confirm);// 確認
        // Loads the current account data at once: MODE_LOAD reaches the default branch of submit,
        // which sends just the token.
        mode = MODE_LOAD;
        submit(mode);
        // 为控件设置事件
        ((LinearLayout)rootView.findViewById(R.id.ll_back)).setOnClickListener(this);// 返回
        confirmButton.setOnClickListener(this);// 確認

    }

    /**
     * Shared entry for loading and saving: it builds fresh requestParams with the stored token,
     * then in MODE_SUBMIT validates and compares the inputs, while any other mode sends the load
     * request straight away.
     */
    private void submit(int mode)
    {
        final UserSettings userSettings = new UserSettings(hostActivity);
        // Counts usable accounts: a non-empty alipay, a non-empty wechat, and a bank pair with
        // both name and a valid card number. E.g. only a card number filled gives 0, because the
        // bank name is empty.
        int commitCount = 0;
        String token = SpUtils.getString(hostActivity, "token", null);
        requestParams = new RequestParams();
        requestParams.addBodyParameter("token", token);

        // 根据模式，决定连接地址
        switch (mode)
        {
            case MODE_SUBMIT:
                if (!TextUtils.isEmpty(alipayEdit.getText()))
                {
                    commitCount++;
                }
                if (!TextUtils.isEmpty(wechatEdit.getText()))
                {
                    commitCount++;
                }
                if (!TextUtils.isEmpty(bankNameEdit.getText()) && !TextUtils.isEmpty(bankCardEdit.getText()))
                {
                    // Card length must be 16 to 19 characters inclusive; e.g. 15 digits shows a
                    // toast and returns, so no change check, request or dialog follows.
                    if (bankCardEdit.getText().length()<=19 && bankCardEdit.getText().length()>=16)
                    {
                        commitCount++;
                    }else{
                        Toast.makeText(hostActivity,"银行卡号位数不对",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                }
                //判断是否修改过
                
                if (!TextUtils.isEmpty(originalAlipay))
                {
                    
                    // A field counts as changed when it differs from its original, or, when the
                    // original is null or empty, when the input is non-empty; e.g. original null
                    // and an empty input is no change.
                    if (!originalAlipay.equals(alipayEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                    
                }
                else
                {
                    if (!TextUtils.isEmpty(alipayEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }

                if (!TextUtils.isEmpty(originalWechat))
                {
                    if (!originalWechat.equals(wechatEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(wechatEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }

                if (!TextUtils.isEmpty(originalBankCard))
                {
                    if (!originalBankCard.equals(bankCardEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(bankCardEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }
                
                if (!TextUtils.isEmpty(originalBankName))
                {
                    if (!originalBankName.equals(bankNameEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }
                else
                {
                    if (!TextUtils.isEmpty(bankNameEdit.getText().toString()))
                    {
                        modified = true;
                        
                    }
                }

                // 至少填写一项账号信息
                if (commitCount > 0)
                {
                    // With nothing changed, confirm just returns to MyAccountFragment and sends
                    // nothing.
                    if (modified)
                    {
                        // All four fields are added even when empty, so a cleared field is sent as
                        // an empty string.
                        requestParams.addBodyParameter("alipay", alipayEdit.getText().toString());
                        requestParams.addBodyParameter("wechat", wechatEdit.getText().toString());
                        requestParams.addBodyParameter("bank_card", bankCardEdit.getText().toString());
                        requestParams.addBodyParameter("bank_name", bankNameEdit.getText().toString());

                        // Only the alipay and bank card values are stored locally, and this
                        // happens before the dialog is answered.
                        userSettings.setAlipay(alipayEdit.getText().toString());
                        userSettings.setBankcard(bankCardEdit.getText().toString());
                        
                        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
                        builder.setTitle("确认修改");
                        builder.setCancelable(false);
                        builder.setMessage("确认修改账号信息?");
                        // The request body is already complete in requestParams at this point;
                        // both buttons get this fragment.
                        builder.setPositiveButton("确认",new AccountInfoConfirmListener(this));
                        builder.setNegativeButton("取消",new DialogDismissListener(this));
                        builder.show();
                        
                    }
                    else
                    {
                        replaceFragment(new MyAccountFragment(), null);
                    }
                    
                }
                else
                {
                    // Reached when commitCount is 0, which includes a bank pair with only one of
                    // its two fields filled.
                    Toast.makeText(hostActivity, "至少填写一项信息,银行账户需填写开户行", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                // 进入页面，自动拉数据
                submitAccountInfo();
                break;
        }

    }

    /**
     * 查询/提交账户信息
     */
    final void submitAccountInfo()
    {
        String url = ApiConfig.ACCOUNT_INFORMATION_URL;
        // Replaces any earlier handle in pendingCall; the reply goes to AccountInfoCallback with
        // this fragment.
        pendingCall = requestHelper.send(HttpMethod.POST, url, requestParams, new AccountInfoCallback(this));
    }

    @Override
    public boolean handleBackPress()
    {
        if (popped)
        {
            return false;
        }
        else
        {
            // First back press swaps to MyAccountFragment and consumes the event; popped is never
            // cleared in this class.
            replaceFragment(new MyAccountFragment(), null);
            popped = true;
            return true;
        }
    }

    //赋值并记录原始数据
    final void fillFields(int mode)
    {
        // accountInfo and its data must already be set; the mode argument is not read. The
        // originals recorded here are what submit compares the inputs against.
        originalAlipay = accountInfo.data.alipay;
        originalWechat = accountInfo.data.wechat;
        originalBankCard = accountInfo.data.bank_card;
        originalBankName = accountInfo.data.bank_name;

        // 赋值给文本框
        nameText.setText(accountInfo.data.user_true_name);
        phoneText.setText(accountInfo.data.user_phone);
        alipayEdit.setText(originalAlipay);
        wechatEdit.setText(originalWechat);
        bankCardEdit.setText(originalBankCard);
        bankNameEdit.setText(originalBankName);
    }

    @Override
    public void onClick(View v)
    {
        // 监听点击事件
        switch (v.getId())
        {
            case R.id.ll_back:
                // The on-screen back button goes to MyAccountFragment directly and leaves popped
                // unchanged.
                replaceFragment(new MyAccountFragment(), null);
                break;
            case R.id.bt_confirm:
                mode = MODE_SUBMIT;
                submit(mode);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        //关闭输入法
        View view = getActivity().getWindow().peekDecorView();
        // peekDecorView gives null when the window has no decor view yet, so the keyboard is
        // hidden only when a view with a window token exists.
        if (view != null)
        {
            InputMethodManager inputmanger = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    /**
     * 当fragment销毁时，回收可能遗留的网络请求对象
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // 当该页面请求未了结时，手动中止之
        if (pendingCall!=null && !pendingCall.isCancelled())
        {
            // Only the latest request is tracked, so only that one can be cancelled here.
            pendingCall.cancel();
        }
    }

    /**
     * Created as a field initializer, so it exists from construction on and holds a reference to
     * this fragment.
     */
    Handler handler = new AccountInfoHandler(this);

}
