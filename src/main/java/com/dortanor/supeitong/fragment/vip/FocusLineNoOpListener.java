/*
 * LoginCallback for AddFocusLineActivity whose onResult ignores its argument, so a login result
 * triggers nothing here.
 */
package com.dortanor.supeitong.fragment.vip;


import login.LoginCallback;
class FocusLineNoOpListener implements LoginCallback {
    final AddFocusLineActivity focusLineActivity;

    FocusLineNoOpListener(AddFocusLineActivity addFocusLineActivity) {
        focusLineActivity = addFocusLineActivity;
    }

    @Override
    public void onResult(String s) {
    }
}
