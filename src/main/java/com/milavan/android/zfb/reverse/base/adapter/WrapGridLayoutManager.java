/*
 * Grid layout manager that measures its own size from the content so a RecyclerView can wrap its
 * items. onMeasure binds and measures every item through the recycler, sums row heights and
 * first-row widths, then clamps the totals to the parent's measure spec. The owning RecyclerView
 * and its item decoration insets are reached by reflection on support-library private members; if
 * that fails the helpers print the error and return null.
 */
package com.milavan.android.zfb.reverse.base.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WrapGridLayoutManager extends GridLayoutManager {
    /**
     * Reused output buffer: index 0 is width, index 1 is height of the last measured child.
     */
    private int[] mMeasuredDimension = new int[2];

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        // Turns off built-in auto-measure so this onMeasure override decides the size.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        final RecyclerView recyclerView = getRecyclerView();
        final int count = getItemCount();
        final int spanSize = getSpanCount();

        int width = 0;
        int height = 0;

        int lineSize = 0;
        // Example with span count 2 and child heights 10, 20, 15, 5, 30: rows sum max(10,20) +
        // max(15,5) = 35 in the loop, and the unfinished last row adds 30 after it, giving 65.
        for (int i = 0; i < count; ++i) {
            // Children are measured unconstrained so their natural size counts, not one limited by
            // the parent.
            measureScrapChild(recyclerView, recycler, i, View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);

            lineSize = Math.max(lineSize, mMeasuredDimension[1]);

            // True on the last column of a row, where the tallest height in that row is added.
            if (spanSize - 1 == i % spanSize) {
                height += lineSize;
                lineSize = 0;
            }

            // Width is the sum of the first row's children only.
            if (i < getSpanCount()) {
                width += mMeasuredDimension[0];
            }
        }

        if (0 != lineSize) {
            height += lineSize;
        }

        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                // Falls through to the AT_MOST case, where min(widthSize, widthSize) leaves
                // widthSize.
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(width, widthSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                // Same fall-through as for width, giving heightSize.
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(height, heightSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        setMeasuredDimension(width, height);
    }

    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            view = recycler.getViewForPosition(position);

            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (null != viewHolder && null != adapter) {
                // Binding fills the view with its item's data so the measured size matches its
                // content.
                recyclerView.getAdapter().onBindViewHolder(viewHolder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != view) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            final int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);

            final int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);

            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            Rect decorInsets = getItemDecorInsetsForChild(recyclerView, view);

            if (null != decorInsets) {
                // Left and top insets are added for every child, right and bottom only for
                // position 0.
                measuredDimension[0] += decorInsets.left + (position == 0 ? decorInsets.right : 0);
                measuredDimension[1] += decorInsets.top + (position == 0 ? decorInsets.bottom : 0);
            }

            // Returns the view to the recycler so the later real layout can reuse it.
            recycler.recycleView(view);
        }
    }

    private RecyclerView getRecyclerView() {
        RecyclerView recyclerView = null;
        try {
            // Reads the private field that holds the manager's RecyclerView; null is returned on
            // failure, and measureScrapChild then catches the resulting error and skips that
            // child.
            Field field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            recyclerView = (RecyclerView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recyclerView;
    }

    private Rect getItemDecorInsetsForChild(RecyclerView recyclerView, View view) {
        if (null == recyclerView || null == view) {
            return null;
        }

        Rect rect = null;
        try {
            // Calls the private RecyclerView method that sums the item decoration offsets for a
            // child.
            Method method = RecyclerView.class.getDeclaredMethod("getItemDecorInsetsForChild", View.class);
            method.setAccessible(true);
            rect = (Rect) method.invoke(recyclerView, view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }
}
