/*
 * Carries a coordinate pair and a name that are set once in the constructor and only read
 * afterwards through getters.
 */
package com.dortanor.supeitong.domain;

import java.io.Serializable;

/**
 * 地图覆盖物携带的信息, 放在 Marker 的 extraInfo 中, key 为 "info"
 */
public class Info implements Serializable {
	/**
	 * The fixed version id keeps serialized instances readable as long as the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String name;

	public Info(double latitude, double longitude, String name) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}
