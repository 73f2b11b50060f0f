/*
 * Carries the response of a focus line submission back to AddFocusLineActivity. A network failure
 * is only logged at info level with its message, and the screen is left as it was.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddFocusLineActivity

class FocusLineResponseCallback extends RequestCallBack<String> {
    final AddFocusLineActivity focusLineActivity;

    FocusLineResponseCallback(AddFocusLineActivity addFocusLineActivity) {
        focusLineActivity = addFocusLineActivity;
    }

    @Override
    public void onFailure(HttpException httpException, String s) {
        // This callback shows no UI feedback for a failed submission.
        MyLoger.i("AddFocusLineActivity", s);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseData) {
        // A null or empty responseData.result is dropped, so only non-empty text reaches
        // onSubmitResult.
        if (!TextUtils.isEmpty(responseData.result))
            focusLineActivity.onSubmitResult(responseData.result);
    }
}
