/*
 * Stand-in for the Baidu Map SDK's BaiduMapAppNotSupportNaviException (com.baidu.mapapi.navi),
 * which no registry serves: thrown when no Baidu Map app that can navigate is installed.
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
