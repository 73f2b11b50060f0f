/*
 * After a login started by a 40001 reply, ignores the login response and repeats requestAdsInfo
 * with whatever action is currently set.
 */
package com.dortanor.supeitong.fragment.vip;


import login.LoginCallback;
class ChangeAdsLoginCallback implements LoginCallback {
    final ChangeAdsCallback callback;

    ChangeAdsLoginCallback(ChangeAdsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String response) {
        callback.activity.requestAdsInfo();
    }
}
