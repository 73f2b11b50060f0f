/*
 * Subclasses pass a layout id through the constructor. onCreate shows that layout without a title
 * bar and wires the ll_back view to onClick, which finishes the activity.
 */
package com.dortanor.supeitong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 只有标题栏和固定内容的页面:显示子类给的布局,点返回(ll_back)即关闭。
 */
class PageActivity extends Activity implements View.OnClickListener {

	private final int layoutId;

	PageActivity(int layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because window features can't be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);
		findViewById(R.id.ll_back).setOnClickListener(this);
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
