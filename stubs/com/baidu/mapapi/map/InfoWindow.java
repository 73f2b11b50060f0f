/*
 * Stand-in for the Baidu Map SDK's InfoWindow (com.baidu.mapapi.map), which no registry serves: a
 * view shown on the map over a point, raised by yOffset pixels.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final View view;
	private final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	public View getView() {
		return view;
	}

	public LatLng getPosition() {
		return position;
	}
}
