/*
 * Stand-in for the Baidu Map search SDK's GeoCoder (com.baidu.mapapi.search.geocode), which no
 * registry serves. It geocodes over the stand-in's small table of Chinese cities (CityTable): an
 * address is found at the city or district it names, and a point is given the address of the
 * nearest table row. Answers reach the listener on the main thread, after the call returns, as a
 * network search would.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityTable;

public class GeoCoder {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Looks the address up; false when there is nothing to search for. */
	public boolean geocode(GeoCodeOption option) {
		if (destroyed || option == null || option.address == null) {
			return false;
		}
		CityTable.Place place = CityTable.lookup(option.city, option.address);
		final GeoCodeResult result = new GeoCodeResult(place == null ? null : place.location);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Finds the address of a point; false when no point is given. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || option == null || option.location == null) {
			return false;
		}
		CityTable.Place place = CityTable.nearest(option.location.latitude, option.location.longitude);
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		if (place != null) {
			detail.city = place.city;
			detail.district = place.district;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				place == null ? null : place.address(), detail);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the coder: no answer is delivered after this. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}
}
