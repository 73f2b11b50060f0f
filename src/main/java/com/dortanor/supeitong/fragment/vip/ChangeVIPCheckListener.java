/*
 * Copies the checkbox state into ChangeVIPActivity.agreed on every change, true when checked and
 * false when cleared, and logs each change under the ChangeVIPFragment tag.
 */
package com.dortanor.supeitong.fragment.vip;

import android.widget.CompoundButton;

import com.dortanor.supeitong.utils.MyLoger;

class ChangeVIPCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ChangeVIPActivity activity;

    ChangeVIPCheckListener(ChangeVIPActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Same effect as agreed = isChecked; the two branches exist only to log different text.
        if (isChecked) {
            activity.agreed = true;
            MyLoger.i("ChangeVIPFragment", "选中");
        } else {
            activity.agreed = false;
            MyLoger.i("ChangeVIPFragment", "取消选中");
        }
    }
}
