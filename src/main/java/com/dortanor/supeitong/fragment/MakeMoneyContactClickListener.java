/*
 * Click handler for a contact row. It stores the contact's number as the fragment's phoneToSend
 * and starts sendInvite with that number.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

import com.dortanor.supeitong.domain.ContactBean;
import com.dortanor.supeitong.utils.FastDoubleClick;

class MakeMoneyContactClickListener implements View.OnClickListener {

    final MakeMoneyFragment.ContactAdapter adapter;
    private final ContactBean contact;


    MakeMoneyContactClickListener(MakeMoneyFragment.ContactAdapter adapter, ContactBean contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // When FastDoubleClick reports a repeat within its 2000 window, the click is dropped, so
        // one tap cannot start two invite requests.
        if (FastDoubleClick.isFastDoubleClick(2000)) {
            return;
        }
        adapter.fragment.phoneToSend = contact.getPhoneNum();
        adapter.fragment.sendInvite(adapter.fragment.phoneToSend);
    }

}
