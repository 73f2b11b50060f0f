/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no
 * registry serves: how a LocationClient locates.
 */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;
	boolean isNeedAddress;

	/** Whether the GPS provider is asked as well as the network provider. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * The coordinate system of the results. The stand-in hands the platform's coordinates on as
	 * they are, whatever system is asked for, so it keeps nothing.
	 */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between fixes while started; below 1000 a start gives a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** Whether fixes carry city, district and address. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
