package com.dortanor.supeitong.fragment.vip;

class ChangeAdsLoginCallback implements am.d_2 {
    final ChangeAdsCallback callback;

    ChangeAdsLoginCallback(ChangeAdsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(String response) {
        // After login the ads request is sent again. action is not reset, so a purchase stays a
        // purchase.
        callback.activity.requestAdsInfo();
    }
}
