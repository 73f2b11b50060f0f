/*
 * Click handler bound to one focus line row. A click clears the activity's addMode flag and asks
 * AddFocusLineActivity to submit a delete request for that line's id, passing null for the last
 * two arguments.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.AddFocusLineInfo;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddFocusLineActivity

class FocusLineActionClickListener implements android.view.View.OnClickListener {
    final com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLineAdapter adapter;
    private final AddFocusLineInfo.FocusLineInfo focusLine;

    FocusLineActionClickListener(com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLineAdapter focusLineAdapter, AddFocusLineInfo.FocusLineInfo focusLineInfo) {
        adapter = focusLineAdapter;
        focusLine = focusLineInfo;
    }

    @Override
    public void onClick(View view) {
        // FocusLineToggleClickListener also clears addMode before its own submit call.
        adapter.focusLineActivity.addMode = false;
        adapter.focusLineActivity.submitFocusLine(ApiConfig.DELETE_FOLLOW_URL, focusLine.id, null, null);
    }
}
