/*
 * Runs on the activity's handler after a successful credit request. It stops and hides the loading
 * spinner, then passes a non-empty body to showCredits.
 */
package com.dortanor.supeitong;

import android.view.View;
import android.text.TextUtils;

import com.lidroid.xutils.http.ResponseInfo;

class CreditSuccessTask implements Runnable {
    final CreditDetailCallback parent;
    private final ResponseInfo responseInfo;

    CreditSuccessTask(CreditDetailCallback parent, ResponseInfo responseInfo) {
        this.parent = parent;
        this.responseInfo = responseInfo;
    }

    @Override
    public void run() {
        this.parent.activity.ivLoading.clearAnimation();
        this.parent.activity.ivLoading.setVisibility(View.GONE);
        // With an empty or null body the spinner is still hidden, but the list is left unchanged.
        if (!TextUtils.isEmpty((CharSequence) this.responseInfo.result)) {
            this.parent.activity.showCredits((String) this.responseInfo.result);
        }
    }
}
