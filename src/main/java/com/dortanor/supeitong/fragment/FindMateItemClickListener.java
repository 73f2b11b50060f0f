/*
 * Handles a tap in an adapter list by copying the tapped item's text into categoryText and
 * dismissing categoryDialog.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class FindMateItemClickListener implements AdapterView.OnItemClickListener {

    final FindMateFragment fragment;

    FindMateItemClickListener(FindMateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items must be Strings, or this cast throws ClassCastException.
        String text = (String) ((Adapter) parent.getAdapter()).getItem(position);

        // When categoryDialog is null, the tap changes nothing, not even the label.
        if (fragment.categoryDialog != null) {
            fragment.categoryDialog.dismiss();
            fragment.categoryText.setText(text);
        }
    }

}
