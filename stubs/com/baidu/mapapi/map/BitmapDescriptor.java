/*
 * Stand-in for the Baidu Map SDK's BitmapDescriptor (com.baidu.mapapi.map), which no registry
 * serves: the image of a marker, here the drawable resource it comes from.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in's own: the drawable resource the image comes from. */
	public int getResourceId() {
		return resourceId;
	}
}
