package com.dortanor.supeitong.fragment.vip;

class FocusLineNoOpListener implements am.d_2 {
    final AddFocusLineActivity focusLineActivity;

    FocusLineNoOpListener(AddFocusLineActivity addFocusLineActivity) {
        focusLineActivity = addFocusLineActivity;
    }

    /**
     * Does nothing with the string it receives.
     */
    @Override
    public void a(String s) {
    }
}
