/*
 * Stand-in for the Baidu Map SDK's BaiduMap (com.baidu.mapapi.map), which no registry serves. The
 * map is a renderer, so this keeps what the code sets on it: overlays and markers (with their
 * extra information), the map status, the own-location data, the info window
 * (shown as a child view of the MapView, so its buttons can be pressed) and the listeners. The
 * methods marked "stand-in's own" let a test read that state back and play the user's gestures.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** The map opens over Beijing at zoom 12. */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private MyLocationData locationData;
	private InfoWindow infoWindow;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.mapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	/** Shows or hides the own-location layer, which only a renderer draws. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** The device position the own-location layer shows. */
	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
		mapView.onMapStatusChanged(mapStatus);
	}

	/** Changes the status as setMapStatus does (a renderer would animate it). */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Shows an info window, in place of the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.showInfoWindowView(window.getView(), window.yOffset);
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		hideInfoWindow();
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeInfoWindowView(infoWindow.getView());
			infoWindow = null;
		}
	}

	/** Stand-in's own: the overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Stand-in's own: the info window shown, or null. */
	public InfoWindow getShownInfoWindow() {
		return infoWindow;
	}

	/** Stand-in's own: the user long-presses the map at a point. */
	public void performMapLongClick(LatLng point) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		}
	}

	/** Stand-in's own: the user taps a marker on the map; the listener's answer, false without one. */
	public boolean performMarkerClick(Marker marker) {
		if (!overlays.contains(marker)) {
			throw new IllegalArgumentException("the marker is not on the map");
		}
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}
}
