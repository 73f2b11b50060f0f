/*
 * Shows a swipeable guide of four drawables: each becomes the background of a new ImageView, and
 * MyPagerAdapter pages through those views. The back row closes the screen.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.supeitong.adapter.MyPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperatGuideActivity extends Activity implements OnClickListener {
	/**
	 * Page order follows this array, so reordering or adding a drawable here changes the guide
	 * pages with no other edit.
	 */
	private int[] guideImages = { R.drawable.earn_money_one,
			R.drawable.earn_money_two, R.drawable.earn_money_three,
			R.drawable.earn_money_four };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_operat_guide);
		LinearLayout backlayout = (LinearLayout) findViewById(R.id.ll_back);
		backlayout.setOnClickListener(this);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp);
		List<View> views = new ArrayList<View>();
		for (int id : guideImages) {
			ImageView imageView = new ImageView(this);
			// The image is set as a background, not as a source, so it stretches to fill each
			// page.
			imageView.setBackgroundResource(id);
			views.add(imageView);
		}
		viewPager.setAdapter(new MyPagerAdapter(views));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}
}
