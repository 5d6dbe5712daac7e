/*
 * A vertical RecyclerView that also acts as a nested-scrolling parent for scrolling children
 * inside its items. Touch interception steps aside for mainly vertical drags, so the child gets
 * the gesture. The child's nested scroll callbacks then arrive here and are first offered to this
 * view's own ancestors. Whatever distance or fling the child leaves unused scrolls this list. Axis
 * bookkeeping lives in mParentHelper, created in init.
 */
package com.milavan.android.sms.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 支持嵌套滑动
 */
public class NestedRecyclerView extends RecyclerView implements NestedScrollingParent {
    NestedScrollingParentHelper mParentHelper;
    private RecyclerView recyclerViewChild;
    /**
     * Raw screen coordinates of the last down event, used to judge the drag direction.
     */
    float lastX;
    float lastY;
    /**
     * Set once a gesture is judged vertical and kept until the next down or up, so the decision is
     * not remade mid-gesture.
     */
    boolean isVerticalMove = false;

    public NestedRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NestedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any earlier disallow request, so each new gesture starts with
                // interception allowed up the hierarchy.
                requestDisallowInterceptTouchEvent(false);
                lastX = e.getRawX();
                lastY = e.getRawY();
                isVerticalMove=false;
                break;
            case MotionEvent.ACTION_UP:
                isVerticalMove=false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isVerticalMove==true){
                    return false;
                }
                float moveX = e.getRawX() - lastX;
                float moveY = e.getRawY() - lastY;
                // Vertical when the vertical movement exceeds half the horizontal. dx 10 and dy 6
                // give 12 > 10, so the drag is vertical. dx 20 and dy 6 are not vertical, and
                // RecyclerView's own logic decides.
                if (Math.abs(moveY) * 2 > Math.abs(moveX)) {
                    isVerticalMove=true;
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts only nested scrolls that include the vertical axis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mParentHelper.onNestedScrollAccepted(child, target, axes);
        // Opens a nested scroll of its own so the child's scroll can be passed on to this view's
        // ancestors.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }


    @Override
    public void onStopNestedScroll(View target) {
        mParentHelper.onStopNestedScroll(target);
        stopNestedScroll();
    }

    /**
     * This view takes nothing itself before the child scrolls; only the ancestors fill consumed.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //先交给上层父view预处理
        dispatchNestedPreScroll(dx, dy, consumed, null);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        //子view未消费的部分自己处理
        // RecyclerView's scrollBy itself reports the distance it moved and the remainder to
        // ancestors, so nothing more is dispatched here.
        scrollBy(0, dyUnconsumed);
    }

    /**
     * Does nothing if the child consumed the fling. A RecyclerView child hands over only when it
     * cannot scroll further in the fling's direction, e.g. a positive velocityY with the child
     * already at its bottom. Any other child type hands over every unconsumed fling, and the
     * result of fling is returned.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        //子view惯性处理
        boolean isSubViewScrolled=false;
        if (!consumed){
            if (target instanceof RecyclerView){
                recyclerViewChild= (RecyclerView) target;
                if (velocityY > 0 && !recyclerViewChild.canScrollVertically(1)
                        || velocityY < 0 && !recyclerViewChild.canScrollVertically(-1)) {
                    //子view已到边界，父view处理
                    isSubViewScrolled=fling(0, (int) velocityY) ;
                }
            }else if (!consumed){
                //其他类型的view全部父view自己处理
                isSubViewScrolled=fling(0, (int) velocityY);
            }
        }
        return isSubViewScrolled;
    }

    /**
     * Ancestors get first claim; this view itself never claims a fling before the child.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return mParentHelper.getNestedScrollAxes();
    }
}
