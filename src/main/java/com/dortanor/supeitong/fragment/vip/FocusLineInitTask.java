/*
 * Runnable that, on whatever thread runs it, sets the activity's retrying flag and then calls
 * requestFocusLines followed by onLoadComplete, in that order.
 */
package com.dortanor.supeitong.fragment.vip;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddFocusLineActivity

class FocusLineInitTask implements Runnable {
    final AddFocusLineActivity focusLineActivity;

    FocusLineInitTask(AddFocusLineActivity addFocusLineActivity) {
        focusLineActivity = addFocusLineActivity;
    }

    @Override
    public void run() {
        focusLineActivity.retrying = true;
        focusLineActivity.requestFocusLines();
        focusLineActivity.onLoadComplete();
    }
}
