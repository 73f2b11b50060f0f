package com.dortanor.supeitong.fragment.vip;

class AddSupportLoginCallback implements am.d_2 {
    final AddSupportCallback callback;

    AddSupportLoginCallback(AddSupportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(String response) {
        // Once login reports back, the same form is submitted again.
        this.callback.activity.submit();
    }
}
