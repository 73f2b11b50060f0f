/*
 * After a re-login, calls submitLineAction again on the fragment with the same request type; the
 * login result string is ignored.
 */
package com.dortanor.supeitong.fragment;


import login.LoginCallback;
class FindLineLoginRetryListener implements LoginCallback {

    final FindLinePayCallback parentCallback;
    private final int requestType;

    FindLineLoginRetryListener(FindLinePayCallback parentCallback, int requestType) {
        this.parentCallback = parentCallback;
        this.requestType = requestType;
    }

    @Override
    public void onResult(String result) {
        parentCallback.fragment.submitLineAction(requestType);
    }

}
