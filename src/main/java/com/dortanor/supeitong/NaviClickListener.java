/*
 * Starts navigation from the activity's current position to the location of one row in the line
 * list. Both points come from strings: the activity's latitude and longitude and the row's xpoint
 * and ypoint. The option is then handed to the activity's startNavi.
 */
package com.dortanor.supeitong;

import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.NaviParaOption;
import com.dortanor.supeitong.utils.MyLoger;

/**
 * 导航监听器
 * 
 */
class NaviClickListener implements View.OnClickListener {

	/**
	 * adapter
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
	NaviClickListener(LogisticsProfilesActivity.LineAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		NaviParaOption para = new NaviParaOption();
		// Double.parseDouble throws on a null or non-numeric string, so the click fails before
		// navigation if the location is not yet known.
		para.startPoint(new LatLng(Double.parseDouble(adapter.activity.latitude), 
				Double.parseDouble(adapter.activity.longitude)));
		// Null names leave the start and end unlabelled.
		para.startName(null);
		// xpoint goes into LatLng's first argument, the latitude, and ypoint into the longitude.
		para.endPoint(new LatLng(Double.parseDouble(adapter.activity.linesInfoList.get(position).xpoint),
				Double.parseDouble(adapter.activity.linesInfoList.get(position).ypoint)));
		para.endName(null);
		MyLoger.i("LogisticsProfilesActivity", "出发地latitude:"
				+ adapter.activity.latitude + ",出发地longitude:" + adapter.activity.longitude
				+ ",目的地latitude:" + adapter.activity.linesInfoList.get(position).xpoint
				+ ",目的地longitud:" + adapter.activity.linesInfoList.get(position).ypoint);
		//开始导航
		adapter.activity.startNavi(para);
	}
}
