/*
 * ArrayAdapter for a spinner on AddGoodsDataFragment. The base adapter gets the layout and list
 * for the closed view. Drop-down rows come from a separate items list, each inflated from
 * fragment_find_mate_spinner_item with its text in the lable view.
 */
package com.dortanor.supeitong.fragment.vip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortanor.supeitong.R;

import java.util.ArrayList;
import java.util.List;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddGoodsDataFragment

class GoodsSpinnerAdapter extends ArrayAdapter<String> {
    final AddGoodsDataFragment goodsDataFragment;
    private final ArrayList<String> items;

    GoodsSpinnerAdapter(AddGoodsDataFragment addGoodsDataFragment, Context context, int i, List<String> list, ArrayList<String> arraylist) {
        super(context, i, list);
        goodsDataFragment = addGoodsDataFragment;
        items = arraylist;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the passed convertView is not reused. items must
        // hold at least position + 1 entries.
        convertView = LayoutInflater.from(goodsDataFragment.hostActivity).inflate(R.layout.fragment_find_mate_spinner_item, null);
        TextView textView = (TextView) convertView.findViewById(R.id.lable);
        textView.setText((CharSequence) items.get(position));
        return convertView;
    }
}
