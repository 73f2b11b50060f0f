/*
 * Click handler for one row of the focus line list that holds the row position rather than the
 * item. On click it clears addMode and reads the current item at that position from the adapter's
 * focusLines. It then submits a cancel request when is_follow is "1", or a restore request
 * otherwise.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.domain.AddFocusLineInfo;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddFocusLineActivity

class FocusLineToggleClickListener implements android.view.View.OnClickListener {
    final com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLineAdapter adapter;
    private final int position;

    FocusLineToggleClickListener(com.dortanor.supeitong.fragment.vip.AddFocusLineActivity.FocusLineAdapter focusLineAdapter, int i) {
        adapter = focusLineAdapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.focusLineActivity.addMode = false;
        // The lookup happens at click time, so the position must still be valid for focusLines
        // then.
        AddFocusLineInfo.FocusLineInfo info = adapter.focusLines.get(position);
        if ("1".equals(info.is_follow))
            adapter.focusLineActivity.submitFocusLine(ApiConfig.CANCEL_FOLLOW_URL, info.id, null, null);
        else
            adapter.focusLineActivity.submitFocusLine(ApiConfig.REST_FOLLOW_URL, info.id, null, null);
    }
}
