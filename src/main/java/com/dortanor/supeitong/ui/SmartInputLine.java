/*
 * Builds a one-row form field with a title label on the left and a value view on the right, whose
 * kind is chosen by an integer type from the spt XML attributes. The XML constructor reads those
 * attributes, and setType creates both child views before the other setters configure them, so it
 * must run first. Typed-entry types get an EditText. Picker types get a clickable TextView that
 * opens a dictionary, ID/plate or wheel dialog, and that dialog's listener writes the choice back
 * into the view and updates dicKey. getContent and setContent move the value by type, and an
 * optional onConfirmClickListener hears wheel choices.
 */
package com.dortanor.supeitong.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.supeitong.R;
import com.dortanor.supeitong.domain.DictItems;
import com.dortanor.supeitong.utils.DensityUtil;

public class SmartInputLine extends LinearLayout {
    /**
     * Type codes 0 to 9, matched against spt_type; setType throws for anything outside this range.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_EDIT = 1;
    public static final int TYPE_NUM = 2;
    public static final int TYPE_PHONE = 3;
    public static final int TYPE_DATE = 4;
    public static final int TYPE_CARID = 5;//车牌号码
    public static final int TYPE_IDCARD = 6;
    public static final int TYPE_DICT = 7;
    public static final int TYPE_DICTS = 8;
    public static final int TYPE_WHEEL = 9;

    /**
     * Weights for the title and value views, which both have zero width, so the row splits 3:7; a
     * 1000px row gives 300px to the title and 700px to the value.
     */
    private static final float WEIGHT_LEFT = 3;
    private static final float WEIGHT_RIGHT = 7;
    private String formatType;
    /**
     * Set from spt_full_value; when true, dictionary and wheel picks show the combined full text
     * rather than only the selected value.
     */
    private Boolean FullValue;


    public Boolean getFullValue() {
        return FullValue;
    }

    public void setFullValue(Boolean fullValue) {
        FullValue = fullValue;
    }

    private String hints;
    private String title;

    int type;
    private boolean necessary;

    TextView rightTv;
    private TextView titleTv;

    private int lineHeight;
    String dictName;//字典名称
    /**
     * Key of the last dictionary or wheel pick; it stays "0" until one of the choose listeners
     * replaces it.
     */
    String dicKey = "0";//默认0

    //获取dictionaryKey
    public String getDicKey() {
        return dicKey;
    }


    public void setDicKey(String dicKey) {
        this.dicKey = dicKey;
    }


    private String content;
    /**
     * Unlike setIs_Enabled, this also applies the enableds text color, whether b is true or false.
     */
    public void setEnableds(Boolean b){
        rightTv.setEnabled(b);
        rightTv.setTextColor(getResources().getColor(R.color.enableds));
    }

    /**
     * Creates no child views; only the two-argument constructor builds titleTv and rightTv, which
     * the setters and listeners dereference.
     */
    public SmartInputLine(Context context) {
        super(context);
    }

    /**
     * Enables or disables the value view according to the argument.
     */
    public void setIs_Enabled(Boolean b){
        rightTv.setEnabled(b);
    }


    /**
     * Attributes are copied into locals and the TypedArray recycled before any setter runs. A
     * missing spt_type yields -1, which setType rejects with IllegalArgumentException. setType
     * must precede setHints, setLineHeight and setFormatType because they use the rightTv it
     * creates.
     */
    public SmartInputLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.spt);
        String title = array.getString(R.styleable.spt_title);
        String hints = array.getString(R.styleable.spt_hints);
        String formatType = array.getString(R.styleable.spt_format_type);//格式区分
        boolean necessary = array.getBoolean(R.styleable.spt_necessary, false);
        boolean isFull = array.getBoolean(R.styleable.spt_full_value, false);//字典选项是否显示全值
        int type = array.getInt(R.styleable.spt_type, -1);
        int lineHeight = array.getInt(R.styleable.spt_height, 1);
        String dictName = array.getString(R.styleable.spt_dict_name);

        array.recycle();
        setType(type);
        setTitle(title);
        setHints(hints);
        setNecessary(necessary);
        setFullValue(isFull);
        setLineHeight(lineHeight);
        setDictName(dictName);
        setFormatType(formatType);

        // Seeds dis with placeholder items keyed "0", so the first wheel dialog receives a
        // non-null DictItems.
        DictItem dictItem=new DictItem("0","0");
        dis=new DictItems(0,dictItem,0,dictItem,0,dictItem);
    }

    /**
     * Like the one-argument constructor, this builds no child views and reads no attributes.
     */
    public SmartInputLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * -1 is LayoutParams.MATCH_PARENT, so the row fills its parent in both directions; only top
     * and bottom padding is applied.
     */
    private void init() {
        this.setOrientation(HORIZONTAL);

        this.setPadding(0, (int) getResources().getDimension(R.dimen.sil_margin_next), 0, (int) getResources().getDimension(R.dimen.sil_margin_next));
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER_VERTICAL;
        this.setLayoutParams(lp);
    }

    private void setType(int type) {

        // Rejects the -1 default as well as unknown codes, so a layout that omits spt_type fails
        // during inflation.
        if (type < 0 || type > 9) {
            throw new IllegalArgumentException("类型不在范围内");
        }

        this.type = type;

        // The title is added first so it sits on the left; the value view is added after the
        // switch, to its right.
        addLeftTv();
        rightTv = null;

        switch (type) {
            case TYPE_TEXT:
                rightTv = getTextView(getContext());
                break;
            case TYPE_EDIT:
                rightTv = getDefaultEditText(getContext());
                break;
            case TYPE_NUM:
                rightTv = getDefaultEditText(getContext());
                rightTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case TYPE_PHONE:
                rightTv = getDefaultEditText(getContext());
                rightTv.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case TYPE_DATE://选择日期
                rightTv = getTextView(getContext());
                rightTv.setBackgroundResource(R.color.white);
                rightTv.setOnClickListener(showDialogOcl);
                break;
            case TYPE_CARID://车牌号码
            case TYPE_IDCARD://身份证
                rightTv = getTextView(getContext());
                rightTv.setBackgroundResource(R.color.white);
                rightTv.setOnClickListener(showDialogOcl);
                break;
            // Both dictionary types share this picker look, but showDialogOcl only handles
            // TYPE_DICT. setCompoundDrawables draws using the drawable's own bounds, so setBounds
            // is needed; bounds from (1,1) to (dis,dis) make the icon dis-1 pixels square.
            case TYPE_DICT:
            case TYPE_DICTS:
                rightTv = getTextView(getContext());
                rightTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                rightTv.setLines(1);

                Drawable drawable = getResources().getDrawable(R.drawable.choose_icon);
                int dis = DensityUtil.dip2px(getContext(), 26);
                drawable.setBounds(1, 1, dis, dis);
                rightTv.setBackgroundResource(R.drawable.my_edit_text);
                rightTv.setHintTextColor(getResources().getColor(R.color.hint));
                rightTv.setCompoundDrawables(null, null, drawable, null);
                rightTv.setOnClickListener(showDialogOcl);

                break;
            // Same picker styling as the dictionary types, but a click opens the wheel dialog
            // seeded with dis.
            case TYPE_WHEEL:
                rightTv = getTextView(getContext());
                rightTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                rightTv.setLines(1);

                Drawable drawable1 = getResources().getDrawable(R.drawable.choose_icon);
                int  dis1 = DensityUtil.dip2px(getContext(), 26);
                drawable1.setBounds(1, 1, dis1, dis1);
                rightTv.setBackgroundResource(R.drawable.my_edit_text);
                rightTv.setHintTextColor(getResources().getColor(R.color.hint));
                rightTv.setCompoundDrawables(null, null, drawable1, null);
                rightTv.setOnClickListener(showDialogOcl);

                break;

        }
        this.addView(rightTv);





        // Makes the row itself focusable, including in touch mode.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
    }

    /**
     * Value editor with a white background and hint and text colors; zero width plus WEIGHT_RIGHT
     * gives it 70% of the row.
     */
    private static EditText getDefaultEditText(Context context) {
        EditText et = new EditText(context);
        et.setBackgroundResource(R.color.white);
        LayoutParams lp = new LayoutParams(0, (int) context.getResources().getDimension(R.dimen.sil_one_height), WEIGHT_RIGHT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, 0, 0, 0);
        et.setLayoutParams(lp);
        et.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        et.setHintTextColor(context.getResources().getColor(R.color.hint));
        et.setTextColor(context.getResources().getColor(R.color.title_cl));
        et.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sil_text_size));
        return et;
    }

    /**
     * Same size, weight and gravity as the editor but with no background or text color, so callers
     * set a background afterwards where they need one.
     */
    private static TextView getTextView(Context context) {
        TextView tv = new TextView(context);
        LayoutParams lp = new LayoutParams(0, (int) context.getResources().getDimension(R.dimen.sil_one_height), WEIGHT_RIGHT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, 0, 0, 0);
        tv.setLayoutParams(lp);
        tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.sil_text_size));
        return tv;
    }

    private void addLeftTv() {
        titleTv = new TextView(getContext());
        LayoutParams lp = new LayoutParams(0, (int) getResources().getDimension(R.dimen.sil_one_height), WEIGHT_LEFT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, 0, 0, 0);
        titleTv.setLayoutParams(lp);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sil_text_size));
        this.addView(titleTv);
    }

    /**
     * Needs rightTv, so this may only run after setType.
     */
    private void setHints(String hints) {
        this.hints = hints;
        rightTv.setHint(hints);
    }

    private void setTitle(String title) {
        this.title = title;
        titleTv.setText(title);
    }

    private void setNecessary(boolean necessary) {
        this.necessary = necessary;
        if (necessary) {
            titleTv.setTextColor(getResources().getColor(R.color.title_cl));
        } else {
            titleTv.setTextColor(getResources().getColor(R.color.title_cl));
        }
    }

    /**
     * Values of 1 or less keep the single height, and only the value view grows. The dimension is
     * cast to int before multiplying, so a 48.6px height with lineHeight 3 gives 48*3 = 144px.
     */
    private void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        if (lineHeight > 1) {
            rightTv.getLayoutParams().height = (int) getResources().getDimension(R.dimen.sil_one_height) * lineHeight;
        }
    }

    private void setDictName(String dictName) {
        this.dictName = dictName;
    }


    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public String getDictName() {
        return dictName;
    }

    /***
     * 获取当前输入框的数据
     */
    public String getContent() {
        String content = null;
        switch (type) {
            case TYPE_TEXT:
            case TYPE_EDIT:
            case TYPE_NUM:
            case TYPE_PHONE:
            case TYPE_CARID://车牌号码
            case TYPE_IDCARD:
            case TYPE_DICT:
            case TYPE_WHEEL:
                content=TextUtils.isEmpty(rightTv.getText())?"":rightTv.getText().toString();
                break;
        }
        return content;
    }

    public void setContent(String content) {
        // TYPE_DATE and TYPE_DICTS do not write to the view, but content is still
        // stored below.
        switch (type) {
            case TYPE_TEXT:
            case TYPE_EDIT:
            case TYPE_NUM:
            case TYPE_PHONE:
                // Typed-entry types write straight into the EditText.
                rightTv.setText(content);
                break;
            case TYPE_CARID://车牌号码
            case TYPE_IDCARD:
            case TYPE_DICT:
            case TYPE_WHEEL://滚轮选择
                rightTv.setText(content);
                break;

        }
        // Stored for every type, including those the switch skips.
        this.content = content;
    }


    public String getText() {
        return null;
    }

    //显示对话框
    private View.OnClickListener showDialogOcl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // type is read at click time, and each branch builds a new dialog on every click.
            switch (type) {

                case TYPE_DICT:
                    DictChooseDialog dialog = new DictChooseDialog(getContext(), dictName);
                    dialog.setOnChooseListener(onDictChooseL);
                    dialog.show();
                    break;
                case TYPE_IDCARD:
                    // flag stops a second IDDialog opening while one is showing; idDialogOcl
                    // resets it when the dialog reports back. The identity-card and plate branches
                    // differ only in the third IDDialog argument, and both pass the current text.
                    if (flag) {
                        IDDialog dialog3 = new IDDialog(view.getContext(), rightTv.getText().toString(), 1);
                        dialog3.setOnChooseListener(idDialogOcl);
                        dialog3.show();
                        flag = false;
                    }
                    break;
                case TYPE_CARID://车牌号码弹窗
                    if (flag) {
                        IDDialog dialog2 = new IDDialog(view.getContext(), rightTv.getText().toString(), 2);
                        dialog2.setOnChooseListener(idDialogOcl);
                        dialog2.show();
                        flag = false;
                    }
                    break;
                case TYPE_WHEEL:
                    // Passes the last chosen wheel items so the dialog receives the previous
                    // selection.
                    MyDialog myDialog=new MyDialog(getContext(),dis);
                    myDialog.setOnWheelChooseListener(onDictWheelChooseL);
                    myDialog.show();
                    break;


            }
        }
    };

    //控制是否能重复弹窗
    Boolean flag = true;

    MyDialog.OnWheelChooseListener onDictWheelChooseL=new MyDialog.OnWheelChooseListener() {
        @Override
        public void onChoose(DictItems conObject) {
            // A null choice clears the text and also leaves dis null, and that null is what the
            // next wheel dialog receives.
            dis=conObject;
            if (dis == null) {
                rightTv.setText("");
            }else {
                if (getFullValue()){
                    String pv=dis.getpDic().getValue();
                    String cv=dis.getcDic().getValue();
                    String sv=dis.getsDic().getValue();
                    // Each check is independent. With p="A", c="B", s="C" the text is "ABC". With
                    // p="X", c="X", s="Y" the first append is skipped, giving "XY". With p empty,
                    // c="B", s="C" only s is appended, giving "C".
                    if(!TextUtils.isEmpty(pv)&&!pv.equals(cv)){
                        pv+=cv;
                    }
                    if(!TextUtils.isEmpty(cv)&&!cv.equals(sv)){
                        pv+=sv;
                    }
                    rightTv.setText(pv);
                    // In both branches the key comes from the last level, sDic, and the listener
                    // receives that key with the displayed text.
                    dicKey=dis.getsDic().getKey();
                    DictItem dictItem=new DictItem(dicKey,pv);
                    // onConfirmClick is called only when setonConfirmClickListener has set one.
                    if (onConfirmClick != null) {
                        onConfirmClick.onConfirm(dictItem);
                    }

                }else {
                    // Without full value only the last level's value is shown.
                    rightTv.setText(dis.getsDic().getValue());
                    dicKey=dis.getsDic().getKey();
                    DictItem dictItem=new DictItem(dicKey,dis.getsDic().getValue());
                    if (onConfirmClick != null) {
                        onConfirmClick.onConfirm(dictItem);
                    }

                }
            }




        }
    };

    /**
     * Unlike the wheel listener, this one does not notify onConfirmClick.
     */
    DictChooseDialog.OnChooseListener onDictChooseL = new DictChooseDialog.OnChooseListener() {
        @Override
        public void onChoose(DictItem conObject) {
            // The choice is kept as Object in connObject and cast back to DictItem for display.
            connObject = conObject;
            if (connObject == null) {
                rightTv.setText("");
            } else {
                // getFullValue unboxes FullValue, which the XML constructor always sets.
                if (getFullValue()) {
                    rightTv.setText(((DictItem) connObject).getFullValue());
                    dicKey=conObject.getKey();
                } else {
                    rightTv.setText(((DictItem) connObject).getValue());
                    dicKey=conObject.getKey();
                }


            }


        }
    };
    Object connObject;

    /**
     * The listener owns the flag reset: a text result re-enables clicks, and a boolean result
     * copies isConfirm straight into flag.
     */
    IDDialog.OnChooseListener idDialogOcl = new IDDialog.OnChooseListener() {
        @Override
        public void onChoose(String conObject) {
            rightTv.setText(conObject);
            flag = true;
        }

        @Override
        public void onChoose(boolean isConfirm) {
            flag = isConfirm;
        }
    };



    public String getFormatType() {
        return formatType;
    }

    //格式化类型，不设置就靠右
    public void setFormatType(String formatType) {
        this.formatType = formatType;
        // The literal is the receiver, so a null formatType matches nothing and falls through to
        // the last branch. Matching is case-sensitive, and "right" sets the same value as the
        // fallback. Called last in the constructor, this overrides the gravity that setType gave
        // the value view.
        if ("left".equals(formatType)) {
            rightTv.setGravity(19);
        } else if ("middle".equals(formatType)) {
            rightTv.setGravity(17);

        } else if ("right".equals(formatType)) {
            rightTv.setGravity(21);
        }else {
            rightTv.setGravity(21);
         }
    }
    //确认选择的回调
    public onConfirmClickListener onConfirmClick;
    //设置确认选择的回调
    public void setonConfirmClickListener(onConfirmClickListener onConfirmClick){
        // Only the wheel listener calls this callback, and only on a non-null choice.
        this.onConfirmClick=onConfirmClick;
    }

    //滚轮当前选中的字典项
    DictItems dis;
    //自定义接口
    public interface onConfirmClickListener{
        /**
         * Receives the last wheel level's key and the text that was displayed.
         */
        void onConfirm(DictItem dictItem);
    }


}
