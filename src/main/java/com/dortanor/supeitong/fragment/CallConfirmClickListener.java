/*
 * Agreement row click handler that asks before calling: it fills the fragment's shared
 * alertBuilder with title, message and two buttons and shows it; only confirm proceeds, through
 * CallDialogClickListener with the same position.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;

class CallConfirmClickListener implements View.OnClickListener
{
    final AgreementFragment.AgreementAdapter adapter;
    private final int position;

    CallConfirmClickListener(AgreementFragment.AgreementAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        // The builder is shared across rows, so every field is set again on each click to
        // overwrite what an earlier dialog left behind.
        adapter.fragment.alertBuilder.setTitle("拨打电话");
        adapter.fragment.alertBuilder.setCancelable(false);
        adapter.fragment.alertBuilder.setMessage("确认给TA拨打电话么?");
        adapter.fragment.alertBuilder.setPositiveButton("确认", new CallDialogClickListener(this, position));
        adapter.fragment.alertBuilder.setNegativeButton("取消", null);
        adapter.fragment.alertBuilder.show();
    }
}
