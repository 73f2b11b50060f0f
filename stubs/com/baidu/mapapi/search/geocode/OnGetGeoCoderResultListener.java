/*
 * Stand-in for the Baidu Map search SDK's OnGetGeoCoderResultListener
 * (com.baidu.mapapi.search.geocode), which no registry serves: receives GeoCoder's answers.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
