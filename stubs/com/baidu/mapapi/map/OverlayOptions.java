/*
 * Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map), which no registry
 * serves: the description of something to draw on the map, made into an Overlay by
 * BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay createOverlay();
}
