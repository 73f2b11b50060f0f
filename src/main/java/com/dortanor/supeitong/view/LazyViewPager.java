package com.dortanor.supeitong.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 不预加载相邻页面的ViewPager:默认只创建当前页,切换到某一页时才创建它(懒加载)。
 * support-v4 r7的ViewPager把setOffscreenPageLimit的最小值限制为1,这里允许设为0。
 */
public class LazyViewPager extends ViewPager {

	/** 页面切换的监听 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private static final int DEFAULT_OFFSCREEN_PAGES = 0;

	public LazyViewPager(Context context) {
		super(context);
		setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOffscreenPageLimit(DEFAULT_OFFSCREEN_PAGES);
	}

	/**
	 * 0表示只保留当前页。r7的ViewPager会把小于1的值改成1,所以0直接写入它的页数限制,
	 * 下一次布局时按新限制增删页面。
	 */
	@Override
	public void setOffscreenPageLimit(int limit) {
		if (limit >= 1) {
			super.setOffscreenPageLimit(limit);
			return;
		}
		try {
			Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
			field.setAccessible(true);
			field.setInt(this, 0);
		} catch (Exception e) {
			super.setOffscreenPageLimit(1);
		}
		requestLayout();
	}
}
