/*
 * Wraps a List for BaseAdapter: the count and items come straight from the list, and each item's
 * id is its position.
 */
package com.dortanor.supeitong.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类: 持有数据集合, 子类只需实现 getView。
 * 构造参数 context 这里用不到, 子类用自己持有的 Context 创建条目。
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final List<T> mList;

    public BaseListAdapter(List<T> list, Context context) {
        // Only the reference is stored, so later changes to the list show up in getCount and
        // getItem.
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
