/*
 * Click listener that finishes the goods profile activity, closing that screen.
 */
package com.dortanor.supeitong;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    FinishClickListener(GoodsProfilesActivity activity) {
        this.activity = activity;
    }

    final GoodsProfilesActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
