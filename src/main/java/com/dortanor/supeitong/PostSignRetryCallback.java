/*
 * Login callback that, once login reports a result, repeats postSign with the same URL and launch
 * id as the request that needed re-login. The info string is not examined.
 */
package com.dortanor.supeitong;


import login.LoginCallback;
class PostSignRetryCallback implements LoginCallback {
    final OperateAgreementCallback parent;
    private final String firstArg;
    private final String secondArg;

    PostSignRetryCallback(OperateAgreementCallback parent, String first, String second) {
        this.parent = parent;
        this.firstArg = first;
        this.secondArg = second;
    }

    @Override
    public void onResult(String info) {
        parent.activity.postSign(firstArg, secondArg);
    }
}
