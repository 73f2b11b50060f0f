package com.dortanor.supeitong;


import login.LoginCallback;
/**
 * 重新登录的回调
 * 
 */
class ReloginCallback implements LoginCallback {

	/**
	 * 持有的回调
	 */
	final InitResponseCallback responseCallback;

	/**
	 * 构造方法
	 * 
	 * @param responseCallback 所持有的回调
	 */
	ReloginCallback(InitResponseCallback responseCallback) {
		this.responseCallback = responseCallback;
	}

	/**
	 * 登录成功之后初始化
	 */
	@Override
	public void onResult(String token) {
		// The new token is not used here; requestToken() runs again after login.
		responseCallback.activity.requestToken();
	}
}
