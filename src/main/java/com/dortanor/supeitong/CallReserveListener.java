/*
 * Dials the reserve number of one row in the line list, looking it up by the stored position at
 * click time and passing it to the activity's callPhone.
 */
package com.dortanor.supeitong;

import android.view.View;

/**
 * 拨打备用电话监听器
 * 
 */
class CallReserveListener implements View.OnClickListener {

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
	CallReserveListener(LogisticsProfilesActivity.LineAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The field read is company_tel_reserve, not the main company_tel.
		String reserve = adapter.activity.linesInfoList.get(position).company_tel_reserve;
		adapter.activity.callPhone(reserve);
	}
}
