/*
 * Holds the app's custom permission name for receiving JPush messages.
 */
package com.dortanor.supeitong;

/**
 * 权限常量
 * 
 */
public final class PermissionConstants {

	/**
	 * 接收Jpush消息权限
	 * 
	 */
	public static final class PushPermission {
		public static final String JPUSH_MESSAGE = "com.dortanor.supeitong.permission.JPUSH_MESSAGE";
	}

}
