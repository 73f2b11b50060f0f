/*
 * Walks one dictionary level at a time. showLevel queries DictUtils using the key of the last item
 * in path as the parent and rebinds the list. onItemClick either pushes the clicked item onto path
 * and re-queries, or builds the chosen item. The up row pops path. path is the only navigation
 * state, and items always matches what the list shows, so a click position indexes directly into
 * it.
 */
package com.dortanor.supeitong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.adapter.DictItemAdapter;
import com.dortanor.supeitong.utils.DictConstant;
import com.dortanor.supeitong.utils.DictUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字典选择对话框(布局 layout_dict_choose): 列出字典 dictName 的项, 点选一项即回调并关闭。
 * 多级字典点选有下级的项时进入下一级, 顶部的"返回上一级"回到上一级; 回调的项带有从第一级起的全值。
 */
public class DictChooseDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final String dictName;
    /** 当前所在级的各级上级项, 第一级时为空 */
    private final List<DictItem> path = new ArrayList<DictItem>();
    private List<DictItem> items;
    private OnChooseListener onChooseListener;

    private View upView;
    private ListView listView;
    private TextView loadingText;

    public DictChooseDialog(Context context, String dictName) {
        super(context);
        this.dictName = dictName;
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dict_choose);
        upView = findViewById(R.id.dict_choose_rl_up);
        listView = (ListView) findViewById(R.id.dict_choose_lv_down);
        loadingText = (TextView) findViewById(R.id.dict_choose_tv_loading);
        upView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        showLevel();
    }

    /**
     * 显示当前级的项
     */
    private void showLevel() {
        // A null parent key requests the top level; otherwise the query returns the children of
        // the deepest item chosen so far.
        String parentKey = path.isEmpty() ? null : path.get(path.size() - 1).getKey();
        items = DictUtils.queryDict(getContext(), dictName, parentKey);
        listView.setAdapter(new DictItemAdapter(getContext(), items));
        // The up row is shown only below the first level.
        upView.setVisibility(path.isEmpty() ? View.GONE : View.VISIBLE);
        if (items.isEmpty()) {
            loadingText.setText("暂无数据");
            loadingText.setVisibility(View.VISIBLE);
        } else {
            loadingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DictItem item = items.get(position);
        // Descends only for level dictionaries and only when the clicked item has children, so
        // leaves and single-level items are returned at once. This costs one extra query per
        // click.
        if (DictConstant.isLevelDict(dictName)
                && !DictUtils.queryDict(getContext(), dictName, item.getKey()).isEmpty()) {
            path.add(item);
            showLevel();
            return;
        }
        // 全值: 各级的值依次相连, 与上一级相同的值不重复(如 北京市/北京市/东城区 为 北京市东城区)
        StringBuilder full = new StringBuilder();
        // Example: path 广东省, 深圳市 with item 南山区 gives 广东省深圳市南山区. Each value is compared only with
        // the level just above it, so a repeat of a non-adjacent level would still be appended.
        String last = null;
        for (DictItem p : path) {
            if (!p.getValue().equals(last)) {
                full.append(p.getValue());
            }
            last = p.getValue();
        }
        if (!item.getValue().equals(last)) {
            full.append(item.getValue());
        }
        DictItem chosen = new DictItem(item.getKey(), item.getValue(), full.toString());
        // The dialog closes before the listener runs, and it also closes when no listener is set.
        dismiss();
        if (onChooseListener != null) {
            onChooseListener.onChoose(chosen);
        }
    }

    @Override
    public void onClick(View v) {
        // The empty-path check keeps a click on the up row at the first level from removing an
        // entry that doesn't exist.
        if (v.getId() == R.id.dict_choose_rl_up && !path.isEmpty()) {
            path.remove(path.size() - 1);
            showLevel();
        }
    }

    /**
     * 选中字典项的回调
     */
    public interface OnChooseListener {
        void onChoose(DictItem item);
    }
}
