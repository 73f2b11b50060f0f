/*
 * Receives the focus line list response and defers both outcomes by 500 ms on the activity's
 * handler. Failure posts HideLoadingTask, which shows the no-signal layout. Success posts
 * ShowFocusLineResultTask with the response.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddFocusLineActivity

class FocusLineLoadCallback extends RequestCallBack<String> {
    final AddFocusLineActivity focusLineActivity;

    FocusLineLoadCallback(AddFocusLineActivity addFocusLineActivity) {
        focusLineActivity = addFocusLineActivity;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        MyLoger.i("AddFocusLineActivity", s);
        focusLineActivity.handler.postDelayed(new HideLoadingTask(this), 500L);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        // The delay means the UI changes happen at least half a second after the response arrives,
        // on the handler's thread.
        focusLineActivity.handler.postDelayed(new ShowFocusLineResultTask(this, responseData), 500L);
    }
}
