/*
 * Builds a keypad dialog docked at the bottom of the screen. onCreate fills three key pages from
 * fixed arrays through addKeys, and every key shares keyListener, which replaces the current
 * selection with the key's label. onClick handles page switching, caret moves, deletion, confirm
 * and cancel. Confirm sends the text and then dismisses, so onDismiss follows and the listener
 * receives onChoose(true) after every close, including after a confirm.
 */
package com.dortanor.supeitong.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dortanor.supeitong.R;

/**
 * 身份证号 / 车牌号的输入助手对话框(布局 dialog_input_assitant): 自带省份简称、字母、数字三页按键。
 * type 为 TYPE_ID_CARD(1) 时只有数字页(含 X), 为 TYPE_CAR_ID(2) 时三页都有, 先显示省份页。
 * 确定时回调 onChoose(String); 对话框关闭时(确定或取消)回调 onChoose(true), 表示可以再次弹出。
 */
public class IDDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public static final int TYPE_ID_CARD = 1;
    public static final int TYPE_CAR_ID = 2;

    /**
     * 31 keys, which addKeys lays out as four full rows of seven plus one row of three.
     */
    private static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤",
            "青", "藏", "川", "宁", "琼"};
    private static final String[] CHARS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "学", "挂", "警"};
    private static final String[] NUMS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * The identity-card digits add X, so this page gets a row of seven and a row of four instead
     * of seven and three.
     */
    private static final String[] ID_NUMS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "X"};
    /**
     * Also used as each row's weight sum, so every key takes one seventh of the width, even in a
     * short last row.
     */
    private static final int KEYS_PER_ROW = 7;

    private final String text;
    private final int type;
    private OnChooseListener onChooseListener;

    private EditText inputText;
    private View provinceGroup;
    private View charGroup;
    private View numGroup;

    public IDDialog(Context context, String text, int type) {
        super(context);
        this.text = text;
        this.type = type;
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_assitant);
        // Docks the dialog at the bottom of the screen at full width.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(this);

        inputText = (EditText) findViewById(R.id.assistant_et);
        // 只用助手的按键输入, 不弹系统键盘
        inputText.setShowSoftInputOnFocus(false);
        inputText.setText(text);
        // Puts the caret after the initial text so that typing appends to it.
        inputText.setSelection(inputText.length());

        provinceGroup = findViewById(R.id.input_assistant_provience_vg);
        charGroup = findViewById(R.id.input_assistant_char_vg);
        numGroup = findViewById(R.id.input_assistant_num_vg);
        addKeys((LinearLayout) provinceGroup, PROVINCES);
        addKeys((LinearLayout) charGroup, CHARS);
        addKeys((LinearLayout) numGroup, type == TYPE_ID_CARD ? ID_NUMS : NUMS);

        int[] buttons = {R.id.assistant_btn_provience, R.id.assistant_btn_char, R.id.assistant_btn_num,
                R.id.assistant_btn_start, R.id.assistant_btn_left, R.id.assistant_btn_right,
                R.id.assistant_btn_end, R.id.assistant_btn_delete, R.id.btn_confirm, R.id.btn_cancel};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
        // Identity-card mode hides the province and letter page buttons and leaves only the digit
        // page.
        if (type == TYPE_ID_CARD) {
            findViewById(R.id.assistant_btn_provience).setVisibility(View.GONE);
            findViewById(R.id.assistant_btn_char).setVisibility(View.GONE);
            showPage(numGroup);
        } else {
            showPage(provinceGroup);
        }
    }

    private void addKeys(LinearLayout group, String[] keys) {
        // getDimension returns pixels, which is why the key text size is set in COMPLEX_UNIT_PX.
        int height = (int) getContext().getResources().getDimension(R.dimen.input_assistant_btn_height);
        float textSize = getContext().getResources().getDimension(R.dimen.input_assistant_btn_ts);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // Starts a new row at indices 0, 7, 14 and so on. Because 0 % 7 == 0, row is always
            // set before the first key is added.
            if (i % KEYS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(KEYS_PER_ROW);
                group.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            Button key = new Button(getContext());
            key.setText(keys[i]);
            key.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            key.setPadding(0, 0, 0, 0);
            key.setOnClickListener(keyListener);
            // A width of 0 with weight 1 lets the row's weight sum decide each key's width.
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private final View.OnClickListener keyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String key = ((Button) v).getText().toString();
            Editable editable = inputText.getText();
            // Clamped to 0 because the selection reads as -1 when the field has none.
            int start = Math.max(inputText.getSelectionStart(), 0);
            int end = Math.max(inputText.getSelectionEnd(), 0);
            // Min and max put the range in order, since start can come after end in a backward
            // selection. A plain caret, where start equals end, becomes an insert.
            editable.replace(Math.min(start, end), Math.max(start, end), key);
            // 车牌号输入完省份简称后自动转到字母页
            if (v.getParent() != null && v.getParent().getParent() == provinceGroup) {
                // A key's parent is its row, and the row's parent is the page, so only keys on the
                // province page trigger this jump.
                showPage(charGroup);
            }
        }
    };

    private void showPage(View page) {
        provinceGroup.setVisibility(page == provinceGroup ? View.VISIBLE : View.GONE);
        charGroup.setVisibility(page == charGroup ? View.VISIBLE : View.GONE);
        numGroup.setVisibility(page == numGroup ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The caret is read before the switch, and the left and right moves step from it, clamped
        // to 0 and the text length.
        int selection = inputText.getSelectionStart();
        switch (v.getId()) {
            case R.id.assistant_btn_provience:
                showPage(provinceGroup);
                break;
            case R.id.assistant_btn_char:
                showPage(charGroup);
                break;
            case R.id.assistant_btn_num:
                showPage(numGroup);
                break;
            case R.id.assistant_btn_start:
                inputText.setSelection(0);
                break;
            case R.id.assistant_btn_left:
                inputText.setSelection(Math.max(selection - 1, 0));
                break;
            case R.id.assistant_btn_right:
                inputText.setSelection(Math.min(selection + 1, inputText.length()));
                break;
            case R.id.assistant_btn_end:
                inputText.setSelection(inputText.length());
                break;
            case R.id.assistant_btn_delete:
                // A selected range is removed whole. Otherwise the character before the caret is
                // removed, and nothing happens at position 0.
                int start = inputText.getSelectionStart();
                int end = inputText.getSelectionEnd();
                if (start != end) {
                    inputText.getText().delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    inputText.getText().delete(start - 1, start);
                }
                break;
            case R.id.btn_confirm:
                if (onChooseListener != null) {
                    // For example, " 京a12345 " is sent as "京A12345".
                    onChooseListener.onChoose(inputText.getText().toString().trim().toUpperCase());
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on confirm, on cancel and on any other close, such as the back key.
        if (onChooseListener != null) {
            onChooseListener.onChoose(true);
        }
    }

    /**
     * 输入结果的回调
     */
    public interface OnChooseListener {
        /** 确定时输入的内容 */
        void onChoose(String text);

        /** 对话框关闭时回调, 参数为 true 表示可以再次弹出 */
        void onChoose(boolean canShowAgain);
    }
}
