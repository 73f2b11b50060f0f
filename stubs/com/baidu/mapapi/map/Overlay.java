/*
 * Stand-in for the Baidu Map SDK's Overlay (com.baidu.mapapi.map), which no registry serves:
 * something drawn on the map, with the extra information the code attached to it.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
	Bundle extraInfo;

	/** The Bundle given with MarkerOptions.extraInfo, or null. */
	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
