/*
 * Stand-in for the Baidu Map search SDK's ReverseGeoCodeOption (com.baidu.mapapi.search.geocode),
 * which no registry serves: the point to turn into an address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
