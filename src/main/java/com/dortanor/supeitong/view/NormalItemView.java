/*
 * One horizontal row inflated from R.layout.item_normal into this LinearLayout. Its icon and title
 * are read from the myico and mytitle XML attributes once, during construction.
 */
package com.dortanor.supeitong.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.supeitong.R;

/**
 * 会员中心等页面的一行:左边图标,右边标题(R.layout.item_normal)。
 * 图标和标题来自布局里的自定义属性 myico / mytitle(R.styleable.normal)。
 */
public class NormalItemView extends LinearLayout {

	public NormalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Attaching to this view makes the inflated children children of this layout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.item_normal, this, true);
		ImageView icoView = (ImageView) findViewById(R.id.iv_ico);
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.normal);
		// A missing attribute gives null, which leaves the title empty and the icon cleared.
		titleView.setText(a.getString(R.styleable.normal_mytitle));
		icoView.setImageDrawable(a.getDrawable(R.styleable.normal_myico));
		// The TypedArray is recycled once both values have been read.
		a.recycle();
	}
}
