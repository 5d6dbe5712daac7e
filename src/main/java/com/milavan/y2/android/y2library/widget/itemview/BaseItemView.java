/*
 * Base for form rows that show a name and a value; subclasses inflate their own layout and must
 * implement setName and setValue.
 */
package com.milavan.y2.android.y2library.widget.itemview;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Desc: Item组件，必须实现方法：
 * 1. 名称设置
 * 2. 值设置
 */
public abstract class BaseItemView extends FrameLayout {
    private final String TAG = "BaseItemView";

    public BaseItemView(Context context) {
        super(context);
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor form is only called on API 21 and higher, where FrameLayout offers it.
     */
    @TargetApi(21)
    public BaseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setName(String name);

    public abstract void setValue(String value);

}
