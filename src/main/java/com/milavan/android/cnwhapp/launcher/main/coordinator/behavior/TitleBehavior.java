/*
 * A CoordinatorLayout behavior that ties the alpha of the appcommon_header_title view inside its
 * child to how far a nested scroll has gone. It declares a layout dependency on the view with id
 * layout_content_scrollView. During onNestedScroll it turns the target's vertical offset into an
 * alpha between 0 and 1. The remaining nested-scroll and fling callbacks pass straight through to
 * BaseBehavior, and onDependentViewChanged reports that the child was not moved.
 */
package com.milavan.android.cnwhapp.launcher.main.coordinator.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.milavan.android.cnwhapp.R;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.ViewUtils;
import com.milavan.middleware.common.widget.coordinator.behavior.BaseBehavior;
import com.milavan.sdk.common.util.ContextUtil;

public class TitleBehavior extends BaseBehavior<View> {

    /**
     * The 30dp threshold, converted with the context from ContextUtil once when the class loads;
     * the header title stays hidden until the content has scrolled this far.
     */
    private static final float SRCOLL_OFFSET_Y = ScreenUtils.dpToPx(ContextUtil.getContext(), 30.0f);

    public TitleBehavior() {
        super();
    }

    public TitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The base call's result is ignored; only a dependency whose id is
        // layout_content_scrollView counts.
        super.layoutDependsOn(parent, child, dependency);
        return dependency.getId() == R.id.layout_content_scrollView;
    }

    /**
     * Whether the nested scroll is taken is BaseBehavior's decision; onNestedScroll below only
     * runs for scrolls taken here.
     */
    @Override
    public boolean onStartNestedScroll(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View directTargetChild,
        @NonNull View target,
        int axes,
        int type
    ) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScrollAccepted(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View directTargetChild,
        @NonNull View target,
        int axes,
        int type
    ) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedScroll(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target,
        int dxConsumed,
        int dyConsumed,
        int dxUnconsumed,
        int dyUnconsumed,
        int type
    ) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Targets that don't implement NestedScrollingChild2 leave the title's alpha untouched.
        // For a RecyclerView the offset is computed by ViewUtils, since the view's own getScrollY
        // does not follow its content.
        if (target instanceof NestedScrollingChild2) {
            int scrollY = target instanceof RecyclerView ?
                          ViewUtils.getRecyclerViewScrollY((RecyclerView) target) : target.getScrollY();
            // The child's bottom edge sets how much scroll past the threshold fades the title
            // fully in; the formula reduces to t / h. Example: threshold 90px, bottom 150 and
            // scrollY 180 give t = 90 and alpha 1 - 60 / 150 = 0.6. Scrolling back above the
            // threshold makes t negative and the alpha 0.
            int childHeight = child.getBottom();
            float translationY = scrollY - SRCOLL_OFFSET_Y;
            View titleView = child.findViewById(R.id.appcommon_header_title);
            // fade the header title in as the content scrolls past the offset
            if (translationY < 0) {
                titleView.setAlpha(0);
            } else if ((translationY - childHeight) < 0) {
                float v = 1.0f - (childHeight - translationY) / childHeight;
                titleView.setAlpha(v);
            } else {
                titleView.setAlpha(1.0f);
            }
        }
    }

    @Override
    public void onNestedPreScroll(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target,
        int dx,
        int dy,
        @NonNull int[] consumed,
        int type
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onNestedFling(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target,
        float velocityX,
        float velocityY,
        boolean consumed
    ) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target,
        float velocityX,
        float velocityY
    ) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(
        @NonNull CoordinatorLayout coordinatorLayout,
        @NonNull View child,
        @NonNull View target,
        int type
    ) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        // False signals that this behavior leaves the child's size and position unchanged when the
        // dependency changes.
        return false;
    }

    @Override
    protected String getBehaviorName() {
        // Name string handed to BaseBehavior for this behavior.
        return "TitleBehavior";
    }
}
