/*
 * Draws grid lines as a RecyclerView decoration. getItemOffsets reserves a strip mWidth wide on
 * each item's right and bottom, and onDraw paints those strips beneath the items in the colour
 * given to the constructor.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines of one colour and width: each cell gets a line on its right and bottom side.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mWidth;

    public GridItemDecoration(int color, int width) {
        mPaint.setColor(color);
        mWidth = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so the first row gets no line above it and the first column no line
        // to its left.
        outRect.set(0, 0, mWidth, mWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip runs down to bottom plus mWidth, which fills the corner where it
            // meets the bottom strip.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mWidth, child.getBottom() + mWidth, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mWidth, child.getBottom() + mWidth, mPaint);
        }
    }
}
