/*
 * Click listener that closes the car profile screen by finishing its activity.
 */
package com.dortanor.supeitong;

import android.view.View;

class CarsProfilesCloseListener implements View.OnClickListener {
    final CarsProfilesActivity activity;

    CarsProfilesCloseListener(CarsProfilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
