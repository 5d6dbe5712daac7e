/*
 * A read-only form row showing a name, a value and an optional arrow. Each constructor inflates
 * the layout into this view and then applies the name, value and clickable attributes. The arrow
 * shows by default, because clickable defaults to true, and setClick can switch it later. getValue
 * returns the text last shown in the value label.
 */
package com.milavan.y2.android.y2library.widget.itemview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * Desc: 表单组合Item，只能查看
 * 左侧显示名称和数值，不可更改；如果包含箭头，该Item可点击
 */
public class ItemViewNormal extends BaseItemView {
    private final String TAG = "ItemViewNormal";

    private TextView mTextName;
    private TextView mTextValue;
    private ImageView mImgArrow;

    public ItemViewNormal(Context context) {
        super(context);
        initView(null);
    }

    public ItemViewNormal(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ItemViewNormal(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @TargetApi(21)
    public ItemViewNormal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    /**
     * 布局加载和属性设置
     * @param attrs
     */
    private void initView(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.item_view_normal, this);
        mTextName = (TextView) findViewById(R.id.item_view_normal_name);
        mTextValue = (TextView) findViewById(R.id.item_view_normal_value);
        mImgArrow = (ImageView) findViewById(R.id.item_view_normal_arrow);

        // 获取属性，并分别设置
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ItemViewNormal);
        String name = ta.getString(R.styleable.ItemViewNormal_name);
        String value = ta.getString(R.styleable.ItemViewNormal_value);
        // With no attributes, as from the code-only constructor, this default of true leaves the
        // arrow visible.
        boolean clickable = ta.getBoolean(R.styleable.ItemViewNormal_clickable, true);
        // Recycled after reading, as a TypedArray requires, and before the setters use the copied
        // values.
        ta.recycle();
        setName(name);
        setValue(value);
        setClick(clickable);
    }

    /**
     * 设置名称
     * @param name
     */
    @Override
    public void setName(String name) {
        mTextName.setText(name);
    }

    /**
     * 获取显示数值
     * @return
     */
    public String getValue() {
        return mTextValue.getText().toString();
    }

    /**
     * 设置显示数值
     * @param value
     */
    @Override
    public void setValue(String value) {
        mTextValue.setText(value);
    }

    /**
     * 是否允许点击，此处指右侧箭头显隐
     * @param clickable
     */
    public void setClick(boolean clickable) {
        // Only the arrow's visibility changes here; the view's own click handling is left alone.
        if (clickable) {
            LogUtil.i(TAG, "setClick show");
            mImgArrow.setVisibility(VISIBLE);
        } else {
            LogUtil.i(TAG, "setClick hide");
            // GONE, unlike INVISIBLE, frees the arrow's space in the layout.
            mImgArrow.setVisibility(GONE);
        }
    }
}
