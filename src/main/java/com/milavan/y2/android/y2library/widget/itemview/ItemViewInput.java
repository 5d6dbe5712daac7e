/*
 * A form row with a fixed name label and an editable value field. Every constructor inflates the
 * layout into this view and then applies the name, value and y2hint attributes, so the setters and
 * getValue work as soon as construction ends. getValue reads the field's current text, so it
 * reflects what the user typed.
 */
package com.milavan.y2.android.y2library.widget.itemview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * Desc: 表单组合Item，内容可输入
 * 左侧显示名称，不可更改；右侧内容可编辑
 */
public class ItemViewInput extends BaseItemView {
    private final String TAG = "ItemViewInput";

    private TextView mTextView;
    private EditText mEditText;

    public ItemViewInput(Context context) {
        super(context);
        initView(null);
    }

    public ItemViewInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemViewInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(21)
    public ItemViewInput(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * 布局加载和属性设置
     * @param attrs
     */
    private void initView(AttributeSet attrs) {
        // Passing this as the parent attaches the inflated views here, so the findViewById calls
        // below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_input, this);
        mTextView = (TextView) findViewById(R.id.item_view_input_name);
        mEditText = (EditText) findViewById(R.id.item_view_input_value);

        // 获取属性，并分别设置
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ItemViewInput);
        String name = ta.getString(R.styleable.ItemViewInput_name);
        String value = ta.getString(R.styleable.ItemViewInput_value);
        String y2hint = ta.getString(R.styleable.ItemViewInput_y2hint);
        LogUtil.i(TAG, "initView, name: " + name + ", value: " + value + ", hint: " + y2hint);
        // The TypedArray is recycled once the strings are copied out, before any setter runs.
        ta.recycle();
        setName(name);
        setValue(value);
        setHint(y2hint);

        // Puts the cursor after preset text; the check skips a null or empty value, since null has
        // no length.
        if (!TextUtils.isEmpty(value)) {
            mEditText.setSelection(value.length());
        }
    }

    /**
     * 设置名称
     * @param name
     */
    @Override
    public void setName(String name) {
        mTextView.setText(name);
    }

    /**
     * 获取值
     * @return
     */
    public String getValue() {
        return mEditText.getText().toString();
    }

    /**
     * 设置值
     * @param value
     */
    @Override
    public void setValue(String value) {
        mEditText.setText(value);
    }

    /**
     * 设置提示
     * @param hint
     */
    public void setHint(String hint) {
        mEditText.setHint(hint);
    }
}
