/*
 * ListView adapter that shows the value of each DictItem in an item_dict row. Row views are reused
 * through a ViewHolder kept as the view's tag, and callers can fetch the item at a position with
 * getDictItem.
 */
package com.dortanor.supeitong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.ui.DictItem;

import java.util.List;

/**
 * The adapter for dict items.
 */
public class DictItemAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports zero items.
     */
    private List<DictItem> items;
    private Context context;


    public DictItemAdapter(Context context, List<DictItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDictItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row inflates the layout and looks up the TextView; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dict, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.item_di_value);
            convertView.setTag(viewHolder);

        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Runs for both new and recycled rows, so a reused view always shows the value for the
        // current position.
        viewHolder.valueView.setText(getDictItem(position).getValue());

        return convertView;
    }

    public DictItem getDictItem(int position) {
        return items.get(position);
    }

    private static class ViewHolder {
        TextView titleView,valueView;
    }
}
