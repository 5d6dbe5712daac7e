package com.milavan.wireless.sdk.uikit.recycleview.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Lines of one colour and thickness (pixels) right of and below each cell of a grid. */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    /** the line thickness; subclasses lay out their own borders with it */
    protected final int mBorderWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridItemDecoration(int color, int size) {
        mBorderWidth = size;
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, mBorderWidth, mBorderWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mBorderWidth, child.getBottom() + mBorderWidth, mPaint);
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + mBorderWidth, child.getBottom(), mPaint);
        }
    }
}
