/*
 * Splits a fixed spacing between neighbouring grid cells by column. getItemOffsets works out each
 * side from the item's adapter position, so that every gap between two columns adds up to
 * mSpacing.
 */
package com.milavan.android.zfb.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid of spanCount columns; with includeEdge the outer
 * edges get the spacing too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mSpacing;
    private final boolean mIncludeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position (the value is negative), and its offsets
        // are left as they were passed in.
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With spanCount 3 and spacing 30, the columns get left/right offsets of 30/10, 20/20
            // and 10/30. Each inner gap is then 10+20 or 20+10 = 30, and both outer edges get 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0; the inner gaps are still
            // 30 and the outer edges are 0.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            // Here only rows after the first get a top gap, whereas the edge case gives the first
            // row a top gap and every row a bottom gap.
            if (position >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }
}
