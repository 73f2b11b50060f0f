/*
 * Stand-in for the Baidu Map SDK's NaviParaOption (com.baidu.mapapi.navi), which no registry
 * serves: the start and end of a navigation, as points and names.
 */
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	private LatLng startPoint;
	private String startName;
	private LatLng endPoint;
	private String endName;

	public NaviParaOption startPoint(LatLng point) {
		this.startPoint = point;
		return this;
	}

	public NaviParaOption startName(String name) {
		this.startName = name;
		return this;
	}

	public NaviParaOption endPoint(LatLng point) {
		this.endPoint = point;
		return this;
	}

	public NaviParaOption endName(String name) {
		this.endName = name;
		return this;
	}

	@Override
	public String toString() {
		return "NaviParaOption[" + startName + " " + startPoint + " -> " + endName + " " + endPoint + "]";
	}
}
