/*
 * After the login that a 40001 reply starts, resubmits the promotion through the fragment,
 * whatever result string arrives.
 */
package com.dortanor.supeitong.fragment.vip;

import login.LoginCallback;

class LinesLoginCallback implements LoginCallback {

    final LinesSubmitCallback parent;

    LinesLoginCallback(LinesSubmitCallback callback) {
	parent = callback;
    }

    @Override
    public void onResult(String result) {
	parent.fragment.submitPromotion();
    }
}
