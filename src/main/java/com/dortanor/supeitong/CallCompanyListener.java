/*
 * Dials the company number of one row in the line list: the row index is fixed at construction,
 * and the number is looked up and passed to the activity's callPhone only when the click arrives.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 拨打公司电话的监听器
 * 
 */
class CallCompanyListener implements View.OnClickListener {

	/**
	 * Adapter
	 */
	final LogisticsProfilesActivity.LineAdapter adapter;

	/**
	 * 位置
	 */
	private final int position;

	/**
	 * 构造方法
	 * 
	 * @param adapter 线路列表的adapter
	 * @param position 条目位置
	 */
	CallCompanyListener(LogisticsProfilesActivity.LineAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * 拨打该条线路的公司电话
	 */
	@Override
	public void onClick(View v) {
		// The list must still hold an entry at this position when clicked, or get throws.
		String phoneNum = adapter.activity.linesInfoList.get(position).company_tel;
		adapter.activity.callPhone(phoneNum);
	}
}
