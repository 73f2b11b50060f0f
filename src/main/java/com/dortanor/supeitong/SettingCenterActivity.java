/*
 * Settings screen that opens the account, news, help, feedback and about screens, shows and clears
 * the cache, opens the store listing, and confirms logout. onCreate calls initViews once, which
 * registers a receiver for the "ExitApp" broadcast, attaches this activity as the click listener
 * to every row, and starts a cache size lookup whose callback receives this activity. onDestroy
 * unregisters that receiver.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.supeitong.utils.BufferUtils;

public class SettingCenterActivity extends Activity implements View.OnClickListener {

    protected static final String TAG = "SettingCenterFragment";
    TextView cacheSizeText;
    /**
     * Holds this activity and is set in onCreate before initViews, which uses it for the cache
     * lookup.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_setting_center);

        context=this;
        initViews();
    }



    // 初始化View
    public void initViews() {

        //通知关闭退出广播
        IntentFilter exitFilter=new IntentFilter();
        // initViews is called only from onCreate, so this registration pairs with the single
        // unregister in onDestroy.
        exitFilter.addAction("ExitApp");
        registerReceiver(exitReceiver, exitFilter);

        LinearLayout backIcon = (LinearLayout) findViewById(R.id.ll_back);
        RelativeLayout rlAccountSafe = (RelativeLayout) findViewById(R.id.rl_account_safe);
        RelativeLayout rlNews = (RelativeLayout) findViewById(R.id.rl_news);
        RelativeLayout rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        RelativeLayout rlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        RelativeLayout rlGrade = (RelativeLayout) findViewById(R.id.rl_grade);
        RelativeLayout rlCleanCache= (RelativeLayout) findViewById(R.id.rl_clean_cache);
        Button btnLougout = (Button) findViewById(R.id.btn_logout);

        RelativeLayout rlHelp = (RelativeLayout) findViewById(R.id.rl_help);

        cacheSizeText = (TextView) findViewById(R.id.tv_cache_size);

        btnLougout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rlAccountSafe.setOnClickListener(this);
        rlNews.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlGrade.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlCleanCache.setOnClickListener(this);

        //获取缓存大小
        try {
            // Any exception thrown while starting the lookup is caught and printed, so the screen
            // still opens without a cache size.
            BufferUtils.getCacheSize(context, new CacheSizeCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_account_safe:
                startActivity(new Intent(context, AccountSafeActivity.class));
                break;
            case R.id.rl_clean_cache:
                // 清除缓存
                BufferUtils.clearCache(context, new CacheSizeLoader(this));
                break;
            case R.id.rl_news:
                startActivity(new Intent(context, NewsActivity.class));
                break;
            case R.id.rl_help:
                startActivity(new Intent(context, HelpActivity.class));
                break;
            case R.id.rl_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.rl_grade:
                try {
                    // Uses a market: URI with this app's package name; when no installed app can
                    // open it, startActivity throws and the catch below shows a toast instead.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                    // Starts the store in a new task, separate from this activity's task.
                    goMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(goMarket);
                } catch (Exception e) {
                    Toast.makeText(context, "还未在市场上线", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_logout:
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setTitle("退出");

                alertDialogBuilder.setMessage("确认退出登录？")
                        .setPositiveButton("确认", new LogoutClickListener(this))
                        .setNegativeButton("取消", null);
                alertDialogBuilder.show();
            default:
                break;
        }
    }

    /**
     * Created as a field initializer, so it already exists when initViews registers it during
     * onCreate.
     */
    protected BroadcastReceiver exitReceiver=new SettingCenterFinishReceiver(this);

    /**
     * Unregisters the exit receiver that initViews registered, so it is not left registered after
     * this activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消广播监听
        unregisterReceiver(exitReceiver);

    }

}
