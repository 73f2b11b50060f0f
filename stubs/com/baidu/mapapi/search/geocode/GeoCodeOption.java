/*
 * Stand-in for the Baidu Map search SDK's GeoCodeOption (com.baidu.mapapi.search.geocode), which
 * no registry serves: what to geocode, an address and optionally the city it lies in.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
