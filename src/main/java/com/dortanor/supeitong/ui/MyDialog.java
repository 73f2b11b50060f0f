/*
 * Keeps three lists behind three NumberPickers. Changing the province reloads the cities and then
 * the counties, and changing the city reloads the counties. Each list comes from the selected
 * entry one level up, through children. onCreate restores the positions saved in an earlier
 * DictItems, and confirm packs the three positions with their items into a new DictItems.
 */
package com.dortanor.supeitong.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.domain.DictItems;
import com.dortanor.supeitong.utils.DictConstant;
import com.dortanor.supeitong.utils.DictUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区滚轮选择对话框(布局 dialog_city), 数据来自字典 SP_SSQ。
 * 某一级没有下级时, 下一级只有它自己一项(如 香港特别行政区)。
 * 确定时回调选中的三级项, DictItems 中的 pKey/cKey/sKey 是各级滚轮选中的位置, 下次打开时据此恢复选中。
 */
public class MyDialog extends Dialog implements View.OnClickListener {
    private final DictItems current;
    private OnWheelChooseListener onWheelChooseListener;

    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;
    private List<DictItem> provinces;
    private List<DictItem> cities;
    private List<DictItem> counties;

    public MyDialog(Context context, DictItems current) {
        super(context);
        this.current = current;
    }

    public void setOnWheelChooseListener(OnWheelChooseListener onWheelChooseListener) {
        this.onWheelChooseListener = onWheelChooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_city);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        provincePicker = (NumberPicker) findViewById(R.id.province);
        cityPicker = (NumberPicker) findViewById(R.id.city);
        countyPicker = (NumberPicker) findViewById(R.id.couny);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        provinces = DictUtils.queryDict(getContext(), DictConstant.SP_SSQ);
        // With no earlier choice, every level starts at index 0. A saved index past the end of its
        // list falls back to 0 in setValues.
        setValues(provincePicker, provinces, current == null ? 0 : current.getpKey());
        loadCities(current == null ? 0 : current.getcKey(), current == null ? 0 : current.getsKey());

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province makes the saved city and county positions meaningless, so both
                // reset to the first entry.
                loadCities(0, 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadCounties(0);
            }
        });
    }

    private void loadCities(int cityIndex, int countyIndex) {
        // Reads the province picker's value after setValues has set it, so the province, city,
        // county order matters.
        cities = children(provinces, provincePicker.getValue());
        setValues(cityPicker, cities, cityIndex);
        loadCounties(countyIndex);
    }

    private void loadCounties(int countyIndex) {
        counties = children(cities, cityPicker.getValue());
        setValues(countyPicker, counties, countyIndex);
    }

    /**
     * parents 中第 index 项的下级; 没有下级时就是它自己
     */
    private List<DictItem> children(List<DictItem> parents, int index) {
        List<DictItem> list = new ArrayList<DictItem>();
        // When the parent list is empty, an empty list is returned instead of calling get on it.
        if (parents.isEmpty()) {
            return list;
        }
        DictItem parent = parents.get(index);
        list.addAll(DictUtils.queryDict(getContext(), DictConstant.SP_SSQ, parent.getKey()));
        if (list.isEmpty()) {
            // For example, a province with no cities appears as the only city entry, and then
            // again as the only county entry, because it has no children there either.
            list.add(parent);
        }
        return list;
    }

    private static void setValues(NumberPicker picker, List<DictItem> items, int selected) {
        // Always at least one slot, because the max value is values.length - 1 and must not drop
        // below the min of 0. An empty list therefore shows one blank entry.
        String[] values = new String[Math.max(items.size(), 1)];
        for (int i = 0; i < items.size(); i++) {
            values[i] = items.get(i).getValue();
        }
        if (items.isEmpty()) {
            values[0] = "";
        }
        // 先清掉旧的显示值, 否则新的最大值超过旧数组长度时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Wrap-around is turned off, and blocking descendant focus keeps the picker's inner text
        // field from taking focus.
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setValue(selected >= 0 && selected < values.length ? selected : 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                DictItems chosen = null;
                // When the dictionary has no provinces, the listener receives null.
                if (!provinces.isEmpty()) {
                    int p = provincePicker.getValue();
                    int c = cityPicker.getValue();
                    int s = countyPicker.getValue();
                    // The city and county lists always have an entry here, because children falls
                    // back to the parent itself when a non-empty parent list has no children.
                    chosen = new DictItems(p, provinces.get(p), c, cities.get(c), s, counties.get(s));
                }
                dismiss();
                if (onWheelChooseListener != null) {
                    onWheelChooseListener.onChoose(chosen);
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 滚轮选择确定的回调
     */
    public interface OnWheelChooseListener {
        void onChoose(DictItems items);
    }
}
