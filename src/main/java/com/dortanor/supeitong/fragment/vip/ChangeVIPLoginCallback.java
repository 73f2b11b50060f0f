/*
 * After a login started by a 40001 reply, clears isRequesting, which ChangeVIPCallback left set,
 * and then calls submitVip again.
 */
package com.dortanor.supeitong.fragment.vip;


import login.LoginCallback;
class ChangeVIPLoginCallback implements LoginCallback {
    final ChangeVIPCallback callback;

    ChangeVIPLoginCallback(ChangeVIPCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String response) {
        this.callback.activity.isRequesting = false;
        this.callback.activity.submitVip();
    }
}
