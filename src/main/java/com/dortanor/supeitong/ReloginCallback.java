package com.dortanor.supeitong;

/**
 * 重新登录的回调
 * 
 */
class ReloginCallback implements LoginHelper.LoginCallback {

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
	public void onReLoginSuccess(String token) {
		// The new token is not used here; init() runs again after login.
		responseCallback.activity.init();
	}
}
