package com.dortanor.supeitong.fragment;

/**
 * After a forced re-login, submits the line action again with the original request type.
 */
class FindLineLoginRetryListener implements login.LoginCallback {

    final FindLinePayCallback parentCallback;
    private final int requestType;

    FindLineLoginRetryListener(FindLinePayCallback parentCallback, int requestType) {
        this.parentCallback = parentCallback;
        this.requestType = requestType;
    }

    @Override
    public void onLogin(String result) {
        parentCallback.fragment.submitLineAction(requestType);
    }

}
