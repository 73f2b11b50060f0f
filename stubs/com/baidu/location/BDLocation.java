/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry
 * serves: one fix, its point and radius and, when asked for, its city, district and address.
 * Without a fix the point is (4.9E-324, 4.9E-324), the radius 0 and city, district and address
 * are null.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;
	private final String district;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String city, String district,
			String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	/** The answer when the device has no fix. */
	static BDLocation noFix() {
		return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, null, null);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Radius of the fix in metres. */
	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	/** The whole address, e.g. "中国广东省广州市天河区". */
	public String getAddrStr() {
		return addrStr;
	}
}
