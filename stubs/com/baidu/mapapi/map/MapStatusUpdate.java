/*
 * Stand-in for the Baidu Map SDK's MapStatusUpdate (com.baidu.mapapi.map), which no registry
 * serves: a change of the map's status, a new centre or a new zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target,
				zoom != null ? zoom.floatValue() : status.zoom);
	}
}
