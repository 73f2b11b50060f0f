/*
 * Confirm-button handler of the call dialog: it reads the row's user_phone through the parent
 * listener's adapter, logs it, and starts an ACTION_CALL intent with a tel: URI, which dials
 * directly and needs the CALL_PHONE permission.
 */
package com.dortanor.supeitong.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dortanor.supeitong.utils.MyLoger;

class CallDialogClickListener implements DialogInterface.OnClickListener
{
    final CallConfirmClickListener parentClick;
    private final int position;

    CallDialogClickListener(CallConfirmClickListener parentClick, int position)
    {
        this.parentClick = parentClick;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        MyLoger.i("AgreementFragment", "条目点击拨打的电话是：" + parentClick.adapter.items.get(position).user_phone);
        // The number is looked up in items at click time, so if the list changed since binding,
        // the number now at that index is dialed.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + parentClick.adapter.items.get(position).user_phone));
        parentClick.adapter.fragment.startActivity(intent);
    }
}
