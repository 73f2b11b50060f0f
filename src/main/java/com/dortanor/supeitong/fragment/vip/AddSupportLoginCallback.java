/*
 * Runs when a login finishes, ignores the login response and calls the activity's submit again
 * through the outer callback's activity reference.
 */
package com.dortanor.supeitong.fragment.vip;


import login.LoginCallback;
class AddSupportLoginCallback implements LoginCallback {
    final AddSupportCallback callback;

    AddSupportLoginCallback(AddSupportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String response) {
        this.callback.activity.submit();
    }
}
