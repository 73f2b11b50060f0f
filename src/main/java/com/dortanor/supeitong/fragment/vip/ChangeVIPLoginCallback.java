package com.dortanor.supeitong.fragment.vip;

class ChangeVIPLoginCallback implements am.d_2 {
    final ChangeVIPCallback callback;

    ChangeVIPLoginCallback(ChangeVIPCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(String response) {
        // Cleared before submitVip, because the 40001 path left the flag set.
        this.callback.activity.isRequesting = false;
        this.callback.activity.submitVip();
    }
}
