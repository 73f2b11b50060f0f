/*
 * Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map), which no registry serves: a
 * plain FrameLayout (the map is a renderer) built from XML. Its children, in order: the map
 * surface, the logo, the zoom controls and the scale bar; an info window is added above them.
 * getMap() gives the BaiduMap that keeps what the code sets.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final ZoomControls zoomControls;
	private final TextView scaleView;
	private boolean resumed = true;
	private boolean destroyed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);

		View surface = new View(context);
		surface.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
		addView(surface, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		TextView logo = new TextView(context);
		logo.setText("百度地图");
		addView(logo, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM));

		zoomControls = new ZoomControls(context);
		zoomControls.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(Math.min(21f, map.getMapStatus().zoom + 1)));
			}
		});
		zoomControls.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomTo(Math.max(3f, map.getMapStatus().zoom - 1)));
			}
		});
		addView(zoomControls, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));

		scaleView = new TextView(context);
		addView(scaleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		onMapStatusChanged(map.getMapStatus());
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showScaleControl(boolean show) {
		scaleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onPause() {
		resumed = false;
	}

	public void onResume() {
		resumed = true;
	}

	public void onDestroy() {
		destroyed = true;
		resumed = false;
	}

	/** Stand-in's own: whether the map is rendering (resumed and not destroyed). */
	public boolean isRendering() {
		return resumed && !destroyed;
	}

	/** The scale bar shows the ground length of 100 pixels at the map's centre and zoom. */
	void onMapStatusChanged(MapStatus status) {
		double metersPerPixel = 156543.03 * Math.cos(Math.toRadians(status.target.latitude))
				/ Math.pow(2, status.zoom);
		long meters = Math.round(metersPerPixel * 100);
		scaleView.setText(meters >= 1000 ? (meters / 1000) + "公里" : meters + "米");
	}

	void showInfoWindowView(View view, int yOffset) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setTranslationY(-yOffset);
		addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void removeInfoWindowView(View view) {
		removeView(view);
	}
}
