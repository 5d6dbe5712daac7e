/*
 * Shows string labels as toggleable chips in a wrapping flow layout, each chip carrying a data
 * item in its view tag. addItem inflates and sets up a chip. A click flips the chip's selected
 * state and reports its tag to the listener. getSelectItems later reads the selected items back by
 * walking the children in order.
 */
package com.milavan.android.sms.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.milavan.android.sms.R;
import com.milavan.middleware.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckFlowLayout<T> extends FlowLayout{

    public CheckFlowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CheckFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CheckFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

    }

    /**
     * Empty or null content adds nothing. The listener is captured per chip, so different chips
     * may report to different listeners.
     */
    public void addItem(String content, T item, boolean isCheck, final OnItemCheckListener listener){
        if (TextUtils.isEmpty(content)){
            return;
        }
        // Inflated without a parent, so the layout's root parameters are dropped; explicit
        // parameters are given at addView.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_sms_placeholder_item, null);
        // The tag is the only link between a chip and its item; getSelectItems reads it back.
        contentView.setTag(item);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_content);
        textView.setText(content);
        contentView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Selection lives only in the view's selected state; no separate list of checked
                // items is kept.
                boolean isSelected = !v.isSelected();
                v.setSelected(isSelected);
                if (null != listener){
                    listener.onCheck(v, isSelected, v.getTag());
                }

            }
        });
        // Sets the initial state directly, so the listener is not called for it.
        contentView.setSelected(isCheck);
        // Fixed 28dp height, 4dp left margin and 8dp right margin, with no vertical margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ScreenUtils.dpToPxInt(getContext(), 28));
        marginLayoutParams.setMargins(ScreenUtils.dpToPxInt(getContext(), 4), 0, ScreenUtils.dpToPxInt(getContext(), 8), 0);
        addView(contentView, marginLayoutParams);
        // Called after every single addition.
        relayoutToCompress();
    }

    public List<T> getSelectItems(){
        List<T> results = new ArrayList<T>();
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++){
            View childView = getChildAt(i);
            // Results follow child order, which is insertion order; unselected chips and chips
            // whose item was null are skipped.
            if (childView != null && childView.isSelected()){
                Object  tag = childView.getTag();
                if (null != tag) {
                    // Unchecked cast: the tag holds whatever addItem stored.
                    results.add((T) tag);
                }
            }
        }
        return results;
    }

    public interface OnItemCheckListener<T>{
        /**
         *
         * @param view   点击的view
         * @param isSelected  是否选中
         * @param item   对应的数据
         */
        void onCheck(View view , boolean isSelected, T item);
    }
}
