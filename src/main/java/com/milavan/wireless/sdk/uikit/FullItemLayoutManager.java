/*
 * Makes a vertical RecyclerView size itself to its items. onMeasure binds and measures items one
 * by one and sums their heights until the available height or the line limit is reached. It then
 * reports how many items fit to an optional listener. Child measurement uses reflection to reach
 * the owning RecyclerView and each child's decoration insets. Scrolling is off after construction,
 * so the list behaves as a fixed block inside another layout.
 */
package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class FullItemLayoutManager extends LinearLayoutManager {
    /**
     * Cap on measured items. setMaxLine leaves it unchanged for values below 1.
     */
    private int           mMaxLine = Integer.MAX_VALUE;
    /**
     * Count of items that fit in the last onMeasure pass.
     */
    private int           mVisiableItemNum = 0;
    private boolean       mIsScrollEnabled      = true;
    /**
     * Reused output of measureScrapChild: width and height including margins and decoration
     * insets.
     */
    private int[]                  mMeasuredDimension = new int[2];
    private OnVisiableItemNumChangeListener                  mOnVisiableItemNumChangeListener;

    public interface OnVisiableItemNumChangeListener  {
        public void onChange(int num);
    }

    public FullItemLayoutManager(Context context) {
        super(context);
        setScrollEnabled(false);
        // Auto-measure is turned off so that RecyclerView calls the onMeasure override below.
        setAutoMeasureEnabled(false);
    }

    public FullItemLayoutManager setMaxLine(int maxLine) {
        if (maxLine > 0) {
            mMaxLine = maxLine;
        }

        return this;
    }

    @Override
    @Deprecated
    public void setOrientation(int orientation) {
        // The argument is ignored and the orientation is always vertical, matching onMeasure's
        // summing of heights.
        super.setOrientation(VERTICAL);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // An UNSPECIFIED height imposes no limit. EXACTLY and AT_MOST cap the total at the spec
        // size.
        int height = View.MeasureSpec.EXACTLY != heightMode && View.MeasureSpec.AT_MOST != heightMode ?  Integer.MAX_VALUE : heightSize;

        int measuredWidth = 0;
        int measuredHeight = 0;

        final RecyclerView recyclerView = getRecyclerView();

        final int max = Math.min(getItemCount(), mMaxLine);
        mVisiableItemNum = 0;
        int i = 0;
        for (; i < max; i++) {
            // An UNSPECIFIED height spec, so each child reports its natural height.
            measureScrapChild(recyclerView, recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            // The first item is always counted, even if it is taller than the limit. Later items
            // stop the loop once the sum would exceed it. Example: a 300 px limit with 120 px
            // items gives 240 px and two visible items.
            if (measuredHeight != 0 && measuredHeight + mMeasuredDimension[1] > height) {
                break;
            }


            measuredHeight += mMeasuredDimension[1];

            // Width comes from the first item only.
            if (i == 0) {
                measuredWidth = mMeasuredDimension[0];
            }
        }

        // number of items that fit into the available height
        mVisiableItemNum = i;

        // The listener is called on every measure pass, even when the count is unchanged.
        if (null != mOnVisiableItemNumChangeListener) {
            mOnVisiableItemNumChangeListener.onChange(mVisiableItemNum);
        }

        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                measuredWidth = widthSize;
                break;
            case View.MeasureSpec.AT_MOST:
                // AT_MOST falls through to the break after clamping, and UNSPECIFIED keeps the
                // first item's width.
                measuredWidth = Math.min(measuredWidth, widthSize);
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        // Clamps the case where a single first item is taller than the limit; a 400 px item under
        // a 300 px limit measures 300.
        measuredHeight = Math.min(measuredHeight, height);


        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Gets a view for the position from the recycler and binds it directly through the adapter so
     * its content is current. It then measures the view against the given specs minus this
     * manager's padding, writes the size with margins and insets into measuredDimension, and
     * returns the view to the recycler. If no view is obtained, the array is left as it was.
     */
    private void measureScrapChild(RecyclerView recyclerView, RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            view = recycler.getViewForPosition(position);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder != null) {
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().onBindViewHolder(viewHolder, position);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == view) {
            return;
        }

        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                getPaddingLeft() + getPaddingRight(), layoutParams.width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                getPaddingTop() + getPaddingBottom(), layoutParams.height);

        view.measure(childWidthSpec, childHeightSpec);


        measuredDimension[0] = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        measuredDimension[1] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;

        Rect decorInsets = getItemDecorInsetsForChild(recyclerView, view);
        if (decorInsets != null) {
            measuredDimension[0] += decorInsets.left + decorInsets.right;
            measuredDimension[1] += decorInsets.top + decorInsets.bottom;
        }

        recycler.recycleView(view);
    }

    /**
     * Reads the private field of the base LayoutManager that holds the attached RecyclerView.
     * Returns null if the reflection fails.
     */
    private RecyclerView getRecyclerView() {
        Field field;
        RecyclerView recyclerView = null;
        try {
            field = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            field.setAccessible(true);
            recyclerView = (RecyclerView) field.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return recyclerView;
    }

    /**
     * Calls RecyclerView's non-public method for a child's decoration insets. A null result makes
     * measureScrapChild skip the insets.
     */
    private Rect getItemDecorInsetsForChild(RecyclerView parent, View child) {
        if (parent == null || child == null) {
            return null;
        }

        Method method;
        Rect rect = null;
        try {
            method = RecyclerView.class.getDeclaredMethod("getItemDecorInsetsForChild", View.class);
            method.setAccessible(true);
            rect = (Rect) method.invoke(parent, child);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rect;
    }

    public int getVisiableItemNum() {
        return mVisiableItemNum;
    }

    public void setScrollEnabled(boolean flag) {
        mIsScrollEnabled = flag;
    }

    /**
     * Scrolling needs both this flag, which is false after construction, and the base class's
     * vertical check.
     */
    @Override
    public boolean canScrollVertically() {
        return mIsScrollEnabled && super.canScrollVertically();
    }

    public void setOnVisiableItemNumChangeListener(OnVisiableItemNumChangeListener onVisiableItemNumChangeListener) {
        mOnVisiableItemNumChangeListener = onVisiableItemNumChangeListener;
    }
}
