/*
 * ViewPager adapter over a fixed list of page views that were built beforehand. Each page's key
 * object is the View itself: it is added to the container when the pager instantiates a position
 * and removed when the pager destroys it.
 */
package com.dortanor.supeitong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 适配器
 *
 */
public class MyPagerAdapter extends PagerAdapter  {
	List<View> views  = null;	

	public MyPagerAdapter(List<View> views) {
		super();
		
		this.views = views;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		// The list must be non-null; its size is the page count.
		return views.size();
	}
	

	/**
	 * 判断页面视图与对象是否对应
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check holds because instantiateItem returns the same View it added.
		return view==object;
	}
	
	/**
	 * 创建指定位置的页面  参数是容器本身和页面的位置position
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}
	
	/**
	 * 关闭指定位置的页面  参数是容器本身、页面的位置和需要销毁的view
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position instead of through the object argument; both refer to the same View.
		container.removeView(views.get(position));
	}

}
