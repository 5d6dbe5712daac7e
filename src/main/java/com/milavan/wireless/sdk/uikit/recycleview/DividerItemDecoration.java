/*
 * Reserves space below each child (vertical) or to the right of each (horizontal) in
 * getItemOffsets, and paints the drawable into that space in onDraw. Both take the thickness from
 * size(): the given size when non-negative, else the drawable's intrinsic height or width, else 0.
 * Every child gets the divider, the last included.
 */
package com.milavan.wireless.sdk.uikit.recycleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider between the rows (vertical) or columns (horizontal) of a list: the theme's list
 * divider unless another drawable is given, with a fixed thickness when one is given.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private Drawable mDivider;
    /**
     * -1 means no fixed thickness, so size() falls back to the drawable.
     */
    private int mSize = -1;

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // The theme may define no listDivider; mDivider is then null, nothing is drawn and the
        // offset is 0.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mContext = context;
    }

    public DividerItemDecoration(Context context, int orientation, int size, Drawable divider) {
        this(context, orientation);
        mSize = size;
        // A null divider keeps the theme's drawable, but the given size still applies.
        if (divider != null) {
            mDivider = divider;
        }
    }

    private final Context mContext;

    public DividerItemDecoration setDivider(int drawableRes) {
        // The new drawable's intrinsic size is used only while no fixed size was given.
        mDivider = ContextCompat.getDrawable(mContext, drawableRes);
        return this;
    }

    private int size() {
        if (mSize >= 0) {
            return mSize;
        }
        if (mDivider == null) {
            return 0;
        }
        // A vertical list whose drawable is 2px tall gets a 2px gap and line under each row.
        return mOrientation == LinearLayoutManager.VERTICAL ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // getIntrinsicHeight/Width return -1 for drawables without an intrinsic size (a
        // ColorDrawable, for one), so the size is clamped to 0.
        int size = Math.max(size(), 0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The line starts below the child's bottom margin and spans the parent's width
                // between its paddings.
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + lp.rightMargin;
                mDivider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int size = Math.max(size(), 0);
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom (or right) edge gets space, matching where onDraw paints.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }
}
