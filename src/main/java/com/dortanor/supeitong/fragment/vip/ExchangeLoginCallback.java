/*
 * After a re-login triggered by a 40001 reply, reopens submission and retries the exchange,
 * whatever result string the login reports.
 */
package com.dortanor.supeitong.fragment.vip;

import login.LoginCallback;

class ExchangeLoginCallback implements LoginCallback {
    final ExchangeSubiRequestCallback callback;

    ExchangeLoginCallback(ExchangeSubiRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        callback.fragment.canSubmit = true;
        callback.fragment.submitExchange();
    }
}
