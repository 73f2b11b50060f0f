/*
 * Mirrors a checkbox into the activity's agreed flag: checked sets it true, unchecked sets it
 * false, and each change is logged under the OrgDataFragment tag.
 */
package com.dortanor.supeitong;

import android.widget.CompoundButton;

import com.dortanor.supeitong.utils.MyLoger;

class OrgDataCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final OrgDataActivity activity;

    OrgDataCheckListener(OrgDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The flag always ends equal to the new checked state b.
        if (b) {
            activity.agreed = true;
            MyLoger.i("OrgDataFragment", "选中");
        } else {
            activity.agreed = false;
            MyLoger.i("OrgDataFragment", "取消选中");
        }
    }
}
