/*
 * Stand-in for the Baidu Map search SDK's ReverseGeoCodeResult (com.baidu.mapapi.search.geocode),
 * which no registry serves: the address of a point, as a whole and as city and district.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	/** The parts of the address. */
	public static class AddressComponent {
		public String city;
		public String district;
	}

	private final LatLng location;
	private final String address;
	private final AddressComponent addressDetail;

	ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail) {
		this.location = location;
		this.address = address;
		this.addressDetail = addressDetail;
		if (address == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	/** The point that was asked about. */
	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}
}
