/*
 * Login completion hook used when an agreement operation returns status 40001. Once login reports
 * a token, it repeats requestLaunchInfo with the same type, launch id and position.
 */
package com.dortanor.supeitong.fragment;


import login.LoginCallback;
class LoginRetryCallback implements LoginCallback {
	@Override
	public void onResult(String token) {
		callback.fragment.requestLaunchInfo ( type, launchId, position );
	}

	final AgreementOperateCallback callback;
	private final String type;
	private final String launchId;
	private final int position;
	LoginRetryCallback(AgreementOperateCallback cl, String tp, String id, int pos) {
		super ();
		callback = cl;
		position = pos;
		type = tp;
		launchId = id;
	}
}
