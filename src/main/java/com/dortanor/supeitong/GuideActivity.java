/*
 * Shows guide pages the user swipes through, with an enter button on the last page. onCreate wraps
 * each of the four drawables in an ImageView and gives the list to a MyPagerAdapter.
 * onPageSelected shows the enter button only while the final page is selected. Pressing enter
 * stores isFirstEnter as false. It then either starts an automatic login through NewLoginUtils
 * with a GuideStatusCallback, when isLogin is stored as true, or opens RegistActivity and closes
 * this screen.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dortanor.supeitong.adapter.MyPagerAdapter;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener, OnClickListener {
	protected static final String TAG = "GuideActivity";
	private ViewPager viewPager;
	/** 引导页进入按钮 */
	private Button enterButton;
	/** 四张引导页图片的ID */
	private int[] guideImages = new int[] { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three,
			R.drawable.guide_four };
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉不必要的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		context = this;

		viewPager = (ViewPager) findViewById(R.id.vp);
		List<View> viewList = new ArrayList<View>();
		// Each drawable is set as a view background, so the image is stretched to the page's size.
		for (int i : guideImages) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(i);
			viewList.add(image);
		}
		// 加载适配器
		MyPagerAdapter adapter = new MyPagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		enterButton = (Button) findViewById(R.id.btn_enter);
		enterButton.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With four pages the count is 4, so only position 3 shows the button. This callback does
		// not fire for the initial page, so the button's starting state comes from the layout.
		if (position == viewPager.getAdapter().getCount() - 1) {
			enterButton.setVisibility(View.VISIBLE);
		} else {
			enterButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当点击进入的时候 判断是否已经登录
		case R.id.btn_enter:

			boolean isLogin = SpUtils.getBoolean(context, "isLogin", false);

			// Written before the branch, so both paths record that the guide has been passed.
			SpUtils.putBoolean(this, "isFirstEnter", false);

			// 已经登录 走自动登录
			if (isLogin) {
				// 取出用户名和密码
				MyLoger.i(TAG, "点击这里了2");
				String user_phone = SpUtils.getString(context, "user_phone", null);
				String user_pwd = SpUtils.getString(context, "user_pwd", null);
				// The phone and password read above are not passed on: NewLoginUtils gets only the
				// context, and this screen stays open while the callback runs.
				new NewLoginUtils(context).login(false, new GuideStatusCallback(this));
			} else {
				MyLoger.i(TAG, "点击这里了1");
				Intent intent = new Intent(this, RegistActivity.class);
				intent.putExtra("isFirstEnter", true);
				startActivity(intent);
				// Finishing the guide keeps Back on the registration screen from returning here.
				finish();
				// finish() only schedules the close, so this still runs and reads back the flag
				// written above.
				MyLoger.i(TAG, "isFirstEnter:" + SpUtils.getBoolean(context, "isFirstEnter", true));
			}

			break;
		}

	}

}
