/*
 * Login callback for the collect flow: after a new login it shows the collect dialog again so the
 * user can resend the request.
 */
package com.dortanor.supeitong;


import login.LoginCallback;
/**
 * 重新登录的回调
 * 
 */
class LoginRetryCallback implements LoginCallback {
	
	/**
	 * 持有的响应回调
	 */
	final CollectCallback responseCallback;

	/**
	 * 构造方法
	 * 
	 * @param responseCallback 回调
	 */
	LoginRetryCallback(CollectCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	/**
	 * 登录成功之后显示对话框
	 */
	@Override
	public void onResult(String token) {
		// The new token is not passed on. CollectRequestListener reads the token from storage when
		// the dialog is confirmed again.
		responseCallback.clickListener.activity.showCollectDialog();
	}
}
