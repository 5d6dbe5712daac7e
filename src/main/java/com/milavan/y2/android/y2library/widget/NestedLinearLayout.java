/*
 * Vertical LinearLayout that acts as a nested-scrolling parent and moves itself with setY between
 * the two bounds given to setNestedScrollRange. Scroll deltas from a nested child arrive in
 * onNestedPreScroll and onNestedScroll, and scroll() turns them into a clamped Y shift. Flings go
 * through startFling. When a gesture ends with no animation running, snapToDestination settles at
 * the nearer bound. Both flings and snaps drive one shared ValueAnimator whose updates call setY,
 * and onStartNestedScroll cancels it so a new gesture stops any motion in progress. An optional
 * NestedScrollListener is asked canChildScrollDown before the layout takes negative deltas or
 * negative flings.
 */
package com.milavan.y2.android.y2library.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.utils.MathUtil;

/**
 * 嵌套滚动的LinearLayout
 * 负责处理NestedScrollingChild的垂直方向嵌套滚动
 */
public class NestedLinearLayout extends LinearLayout implements NestedScrollingParent,
        ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "NestedLinearLayout";

    /**
     * Upper limit in milliseconds for every animation started by smoothScrollWithDuration.
     */
    private static final int MAX_SCROLL_DURATION = 300;

    private NestedScrollingParentHelper mParentHelper;

    private Interpolator mInterpolator = new DecelerateInterpolator();

    /**
     * Created on the first animation and then reused; this layout is its only update listener.
     */
    private ValueAnimator mValueAnimator;

    private NestedScrollListener mListener;

    /**
     * Bounds for the layout's Y position. scroll() clamps between them, and snapping and flinging
     * always end on one of them.
     */
    private int mStartY;
    private int mEndY;

    public NestedLinearLayout(Context context) {
        super(context);
        initView();
    }

    public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        mParentHelper = new NestedScrollingParentHelper(this);
    }

    /**
     * 设置滚动监听
     */
    public void setNestedScrollListener(NestedScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * snapToDestination sends positions below the midpoint to startY, and startFling sends
     * negative velocities toward endY, so startY is expected to be the smaller value.
     */
    public void setNestedScrollRange(int startY, int endY) {
        mStartY = startY;
        mEndY = endY;
    }

    /**
     * 包含的NestedScrollingChild滚动都会调用
     * @param child 外层对应的NestedScrollingChild
     * @param target 嵌套最多层对应的NestedScrollingChild
     * @param nestedScrollAxes 滚动类型
     * @return
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        LogUtil.d(TAG, "onStartNestedScroll   <---");
        LogUtil.d(TAG, "onStartNestedScroll   nestedScrollAxes = " + nestedScrollAxes);
        // Only vertical nested scrolls are accepted. Cancelling the animator here stops a running
        // fling or snap as soon as a new vertical gesture begins.
        boolean accept = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (accept) {
            if (mValueAnimator != null) {
                mValueAnimator.cancel();
            }
        }
        LogUtil.d(TAG, "onStartNestedScroll   --->");
        return accept;
    }

    /**
     * 包含的NestedScrollingChild滚动都会调用
     * @param child
     * @param target
     * @param nestedScrollAxes
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        LogUtil.d(TAG, "onNestedScrollAccepted   <---");
        LogUtil.d(TAG, "onNestedScrollAccepted   nestedScrollAxes = " + nestedScrollAxes);
        // The helper records the accepted axes so that getNestedScrollAxes can report them.
        mParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        LogUtil.d(TAG, "onNestedScrollAccepted   --->");
    }

    /**
     * 在嵌套中的最内侧Target开始滚动的时候会调用
     * @param target
     * @param dx
     * @param dy
     * @param consumed
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        LogUtil.d(TAG, "onNestedPreScroll   <---");

        // Only the vertical delta is handled here; consumed[0] is never written.
        if (dy != 0) {
            // 其实只处理dy方向的滚动
            if (dy < 0) {
                // A negative dy moves the layout only when the child cannot scroll down; a
                // positive dy is always offered to the layout first. For example, at Y 100 with
                // range 0..200, dy 30 moves the layout to Y 70 and consumes all 30, leaving
                // nothing for the child.
                if (!canChildScrollDown(target)) {
                    consumed[1] = scroll(dy);
                }
            } else {
                consumed[1] = scroll(dy);
            }
        }

        LogUtil.d(TAG, String.format("onNestedPreScroll   dx = %d, dy = %d, consumedX = %d, consumedY = %d",
                dx, dy, consumed[0], consumed[1]));
        LogUtil.d(TAG, "onNestedPreScroll   --->");
    }

    /**
     * 在嵌套中的最内侧Target开始滚动的时候会调用
     * @param target
     * @param dxConsumed
     * @param dyConsumed
     * @param dxUnconsumed
     * @param dyUnconsumed
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        LogUtil.d(TAG, "onNestedScroll   <---");
        LogUtil.d(TAG, String.format("onNestedScroll   dxConsumed = %d, dyConsumed = %d, " +
                "dxUnconsumed = %d, dyUnconsumed = %d",
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed));
        // Negative scroll left over by the child moves the layout; positive leftovers are dropped.
        if (dyUnconsumed < 0) {
            scroll(dyUnconsumed);
        }
        LogUtil.d(TAG, "onNestedScroll   --->");
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true tells the child that the fling was handled here. A positive velocity
        // always tries the layout, and a negative one does so only when the child cannot scroll
        // down. startFling returns false when the layout is already at the target bound, which
        // leaves the fling to the child.
        LogUtil.d(TAG, "onNestedPreFling   <---");
        LogUtil.d(TAG, String.format("onNestedPreFling, velocityX = %f, velocityY = %f", velocityX, velocityY));
        LogUtil.d(TAG, "onNestedPreFling   --->");

        // 向下Fling需要在子View不能再向下滚动的前提下才生效
        if (velocityY > 0) {
            return startFling(velocityY);
        } else {
            if (canChildScrollDown(target)) {
                return false;
            } else {
                return startFling(velocityY);
            }
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        LogUtil.d(TAG, "onNestedFling   <---");
        LogUtil.d(TAG, String.format("onNestedFling   velocityX = %f, velocityY = %f, consumed = %b",
                velocityX, velocityY, consumed));
        LogUtil.d(TAG, "onNestedFling   --->");
        // Fling decisions are made only in onNestedPreFling, so this always declines.
        return false;
    }

    @Override
    public void onStopNestedScroll(View target) {
        LogUtil.d(TAG, "onStopNestedScroll   <---");
        mParentHelper.onStopNestedScroll(target);
        // A running fling animation is left alone, since it already ends on a bound.
        if (mValueAnimator == null || !mValueAnimator.isRunning()) {
            // 如果没有在Fling就直接进行snapToDestination()动作
            snapToDestination();
        }
        LogUtil.d(TAG, "onStopNestedScroll   --->");
    }

    @Override
    public int getNestedScrollAxes() {
        LogUtil.d(TAG, "getNestedScrollAxes   <---");
        LogUtil.d(TAG, "getNestedScrollAxes   --->");
        return mParentHelper.getNestedScrollAxes();
    }

    /**
     *  检查NestedLinearLayout的孩子是否可以向下滑动，如果外嵌的孩子可以向下滑动，那么直接
     * 由孩子自己处理向下滑动，而不需要NestedLinearLayout完成滑动
     * @param target
     * @return
     */
    private boolean canChildScrollDown(View target) {
        // A child is asked only when it is a direct child, a NestedScrollingChild and the
        // scrolling target. With no listener, or a deeper target, the answer is false and the
        // layout takes the scroll.
        if (mListener != null) {
            int childCount = getChildCount();
            View child = null;
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                if (!((child instanceof  NestedScrollingChild)
                        && (target == child))) {
                    continue;
                }
                if (mListener.canChildScrollDown(this, (NestedScrollingChild) child)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 滑动时的处理，必须修正坐标数值，使其不能超过边界
     * @param dy
     * @return 实际完成消费的消费距离
     */
    private int scroll(int dy) {
        // Both branches compute startY - dy. The return value is the distance actually moved and
        // has the sign of dy. For example, at Y 100 with range 0..200, dy -150 gives nextY 250,
        // which clamps to 200 and returns -100, so only 100 of the 150 pixels are consumed.
        float startY = getY();

        float nextY;
        if (dy < 0) {
            nextY = startY + Math.abs(dy);
        } else {
            nextY = startY - dy;
        }

        float adjustNextY = MathUtil.clamp(nextY, mStartY, mEndY);
        setY(adjustNextY);
        return (int) (startY - adjustNextY);
    }

    /**
     * 回弹
     */
    private void snapToDestination() {
        float currentY = getY();
        float nextY;

        // The midpoint uses an integer shift. With range 0..200 it is 100, so Y 99 snaps to 0 and
        // Y 100 snaps to 200.
        if (currentY < ((mStartY + mEndY) >> 1)) {
            nextY = mStartY;
        } else {
            nextY = mEndY;
        }
        if (currentY != nextY) {
            // Passing velocity 0 makes smoothScroll size the duration from distance alone.
            smoothScroll(currentY, nextY, 0);
        }
    }

    /**
     * 主动fling
     * @param yVelocity
     * @return
     */
    private boolean startFling(float yVelocity) {
        float startY = getY();
        // A negative velocity heads to mEndY and a positive one to mStartY. If the layout already
        // sits at or past that bound, no animation starts and the method returns false.
        if (yVelocity < 0) {
            if (startY < mEndY) {
                smoothScroll(startY, mEndY, yVelocity);
                return true;
            }
        } else {
            if (startY > mStartY) {
                smoothScroll(startY, mStartY, yVelocity);
                return true;
            }
        }
        return false;
    }

    /**
     * 辅助分析velocity，执行正确的Fling
     * @param startY
     * @param endY
     * @param yVelocity
     */
    private void smoothScroll(float startY, float endY, float yVelocity) {
        LogUtil.d(TAG, String.format("smoothScroll   startY = %f, endY = %f, velocity = %f",
                startY, endY, yVelocity));
        float distance = Math.abs(endY - startY);
        if (distance == 0) {
            // 不在计算范围内
            return;
        }

        int duration;
        float absYVelocity = Math.abs(yVelocity);
        if (absYVelocity > 0) {
            // 速度越大，需要的时间越少
            duration = Math.round(1000 * (distance / absYVelocity)) * 2;
        } else {
            // 距离越大，默认需要的时间越多
            duration = (int) ((distance / getHeight()+1) * 150);
        }

        smoothScrollWithDuration(startY, endY, duration);
    }

    /**
     * 利用属性动画，求真正意义上的顺滑滚动
     * @param startY
     * @param endY
     * @param duration
     */
    private void smoothScrollWithDuration(float startY, float endY, int duration) {
        LogUtil.d(TAG, String.format("smoothScrollWithDuration   startY = %f, endY = %f, "
                        +  "duration = %d"
                , startY, endY, duration));
        // Any existing run is cancelled first, so only one animation drives setY at a time.
        if (mValueAnimator == null) {
            mValueAnimator = new ValueAnimator();
            mValueAnimator.setInterpolator(mInterpolator);
            mValueAnimator.addUpdateListener(this);
        } else {
            mValueAnimator.cancel();
        }

        // A 225 ms request passes unchanged, while longer requests such as Integer.MAX_VALUE
        // become 300 ms.
        duration = Math.min(duration, MAX_SCROLL_DURATION);

        mValueAnimator.setDuration(duration);
        mValueAnimator.setFloatValues(startY, endY);
        mValueAnimator.start();
    }

    /**
     * 动画更新时纠正Y坐标值
     * @param animation
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Animated values go straight to setY without clamping. That is sound only because every
        // animation starts at the current Y and ends on a bound.
        float currentY = (float) animation.getAnimatedValue();
        setY(currentY);
    }

    /**
     * 监听滚动
     */
    public interface NestedScrollListener {

        boolean canChildScrollUp(NestedLinearLayout parent,
                                 NestedScrollingChild child);

        /**
         * Consulted for negative scroll deltas and negative fling velocities; returning true
         * leaves that movement to the child.
         */
        boolean canChildScrollDown(NestedLinearLayout parent,
                                   NestedScrollingChild child);
    }
}
