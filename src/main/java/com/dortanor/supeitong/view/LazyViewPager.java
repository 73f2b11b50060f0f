/*
 * ViewPager that accepts an offscreen page limit of 0. It writes the limit straight into
 * ViewPager's private field through reflection, then requests a layout so pages are added or
 * removed to match the new limit.
 */
package com.dortanor.supeitong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 可以不预加载相邻页面的ViewPager:setOffscreenPageLimit(0)时只创建当前页,切换到某一页时才创建它(懒加载)。
 * support-v4 r7的ViewPager把setOffscreenPageLimit的最小值限制为1,这里允许设为0。
 */
public class LazyViewPager extends ViewPager {

	/** 页面切换的监听 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * r7的ViewPager会把小于1的值改成1,所以直接写入它的页数限制(0表示只保留当前页),
	 * 下一次布局时按新限制增删页面。
	 */
	@Override
	public void setOffscreenPageLimit(int limit) {
		try {
			// If the field is absent or cannot be written, the public setter is used instead, and
			// it applies its own minimum.
			Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
			field.setAccessible(true);
			field.setInt(this, limit);
		} catch (Exception e) {
			super.setOffscreenPageLimit(limit);
		}
		// Writing the field alone updates no pages, so a layout pass is requested to apply the new
		// limit.
		requestLayout();
	}
}
