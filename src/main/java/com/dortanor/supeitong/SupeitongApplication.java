/*
 * Keeps one new-message flag on the application object, where JPushReceiver sets it to true
 * through the application context.
 */
package com.dortanor.supeitong;

import android.app.Application;

/**
 * 应用程序对象:保存整个应用共享的状态。
 */
public class SupeitongApplication extends Application {

	/** 是否有未读的新消息;还没有设置过时为null,按没有新消息处理 */
	private Boolean hasNewMessage;

	public Boolean hasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(boolean hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}
}
