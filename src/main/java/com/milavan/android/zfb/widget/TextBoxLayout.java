/*
 * Lays out visible children as a flow, left to right, and wraps to a new row when the next child
 * does not fit the width. onMeasure sizes the view with the same row-wrapping walk, and onLayout
 * places each child, starting a new row below the lowest bottom so far. Gaps are added between
 * children and between rows. addText appends a text child with black text on a red background and
 * skips blank input. The gap setters only store values, which take effect at the next measure and
 * layout pass.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 文本框布局
 *  
 */
public class TextBoxLayout extends FrameLayout {
    // 默认间隙
    public final static int DEFAULT_GAP = 4;

    /**
     * Pixel gaps placed between rows and between children in a row.
     */
    private int mVerticalGap = DEFAULT_GAP;
    private int mHorizontalGap = DEFAULT_GAP;

    public TextBoxLayout(Context context) {
        super(context);
    }// TextBoxLayout

    public TextBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }// TextBoxLayout

    public TextBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }// TextBoxLayout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        int widthLayoutSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthLayoutMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = 0;
        int heightSize = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        // Stays at MAX_VALUE for UNSPECIFIED, so no row ever wraps in that mode.
        int tempWidth = Integer.MAX_VALUE;

        switch (widthLayoutMode) {
        case MeasureSpec.AT_MOST:
            tempWidth = widthLayoutSize;
            break;
        case MeasureSpec.EXACTLY:
            tempWidth = widthLayoutSize;
            break;
        case MeasureSpec.UNSPECIFIED:
            break;
        }// switch

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (View.GONE == child.getVisibility()) {
                continue;
            }// if

            // Children are measured against the parent's own specs, so a child may be as wide as
            // the parent.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // Row widths include a trailing gap after each child, e.g. with a limit of 100 and a
            // row at 60, a child 40 wide gives 100, which is not below 100, so it wraps.
            if ((lineWidth + child.getMeasuredWidth()) < tempWidth) {
                lineWidth += (child.getMeasuredWidth() + mHorizontalGap);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            } else {
                // Closing a row keeps the widest row so far and adds its height plus the vertical
                // gap.
                widthSize = Math.max(widthSize, lineWidth);
                heightSize += lineHeight + mVerticalGap;
                lineWidth = child.getMeasuredWidth() + mHorizontalGap;
                lineHeight = child.getMeasuredHeight();
            }// if
        }// for
        // The last row is closed after the loop, with no vertical gap below it.
        widthSize = Math.max(widthSize, lineWidth);
        heightSize += lineHeight;

        // Only EXACTLY keeps the parent's width; otherwise the widest row is used, and the height
        // is always the content height.
        if (MeasureSpec.EXACTLY != widthLayoutMode) {
            widthLayoutSize = widthSize;
        }// if
        setMeasuredDimension(widthLayoutSize, heightSize);
    }// onMeasure

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        final int count = getChildCount();
        final int maxWidth = right - left;

        Rect childRect = new Rect();
        childRect.left = childRect.right = 0;
        childRect.top = childRect.bottom = 0;
        // Tracks the lowest child bottom so far, so a new row clears the tallest child above it.
        int rowBottom = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (View.GONE == child.getVisibility()) {
                continue;
            }// if

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            childRect.left = childRect.right + (0 == i ? 0 : mHorizontalGap);
            // 超出宽度时换行
            if (childRect.left + childWidth > maxWidth && childWidth < maxWidth) {
                if (childRect.left != 0) {
                    childRect.left = 0;
                    // The new row starts at the lowest bottom so far plus the vertical gap.
                    // Example: bottom 40 and gap 4 give top 44.
                    childRect.top = rowBottom + mVerticalGap;
                }// if
            }// if

            childRect.right = childRect.left + childWidth;
            childRect.bottom = childRect.top + childHeight;

            child.layout(childRect.left, childRect.top, childRect.right,
                    childRect.bottom);
            // Updated after each child, so the next row's top reflects the tallest child placed so
            // far.
            rowBottom = Math.max(rowBottom, childRect.bottom);
        }// for
    }// onLayout

    @Override
    public boolean shouldDelayChildPressedState() {
        // False shows a child's pressed state immediately instead of delaying it.
        return false;
    }// shouldDelayChildPressedState

    public int getVerticalGap() {
        return mVerticalGap;
    }// getVerticalGap

    public void setVerticalGap(int gap) {
        this.mVerticalGap = gap;
    }// setVerticalGap

    public int getHorizontalGap() {
        return mHorizontalGap;
    }// getHorizontalGap

    public void setHorizontalGap(int gap) {
        this.mHorizontalGap = gap;
    }// setHorizontalGap

    public void addText(String text) {
        // Blank text adds nothing; otherwise each call appends a new child after the existing
        // ones.
        if(StringUtils.isBlank(text)){
            return;
        }

        TextBox textView = buildTextBox();
        textView.setText(text);

        textView.setTextColor(Color.BLACK);

        textView.setBackgroundColor(Color.RED);

        this.addView(textView);
    }

    public void addTextList(List<String> textList){

    }

    private TextBox buildTextBox(){
        return new TextBox(getContext());
    }

    private class TextBox extends TextView{

        public TextBox(Context context) {
            super(context);
        }
    }


}// TextBoxLayout
