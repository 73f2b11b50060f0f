/*
 * Stand-in for the Baidu Map SDK's NaviParaOption (com.baidu.mapapi.navi), which no registry
 * serves: the start and end of a navigation, as points and names, for the Baidu Map app. The app
 * is not on this device (see BaiduMapNavigation), so nothing is kept.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	public NaviParaOption startPoint(LatLng point) {
		return this;
	}

	public NaviParaOption startName(String name) {
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		return this;
	}

	public NaviParaOption endName(String name) {
		return this;
	}
}
