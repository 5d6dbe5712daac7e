/*
 * A CoordinatorLayout behavior that fades a fake title inside its child in and out with a nested
 * scroll. It declares a layout dependency on the view with id app_work_main_scroll. In
 * onNestedScroll it reads the scroll target's vertical offset and maps it to the alpha of
 * menu_main_fake_title. The other nested-scroll and fling callbacks only delegate to BaseBehavior,
 * and onDependentViewChanged reports no change to the child.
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
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.ViewUtils;
import com.milavan.middleware.common.widget.coordinator.behavior.BaseBehavior;

public class HomeContentBehavior extends BaseBehavior<View> {

    /**
     * Scroll distance, 30dp converted to pixels once when the class loads, that must be passed
     * before the title starts to appear.
     */
    private static final float SRCOLL_OFFSET_Y = ScreenUtils.dpToPx(Config.sContext, 30.0f);

    public HomeContentBehavior() {
        super();
    }

    public HomeContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The base result is discarded; the dependency is decided by the view id alone.
        super.layoutDependsOn(parent, child, dependency);
        return dependency.getId() == R.id.app_work_main_scroll;
    }

    /**
     * Acceptance of a nested scroll is left to BaseBehavior, and CoordinatorLayout only sends
     * onNestedScroll, and so the fade, to behaviors that accepted it.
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
        // Only targets implementing NestedScrollingChild2 drive the fade. A RecyclerView's own
        // getScrollY does not follow its content, so its offset comes from ViewUtils instead.
        if (target instanceof NestedScrollingChild2) {
            int scrollY = target instanceof RecyclerView ?
                          ViewUtils.getRecyclerViewScrollY((RecyclerView) target) : target.getScrollY();
            // child.getBottom() is the fade length. Alpha stays 0 until the offset is passed, then
            // grows linearly, since 1 - (h - t) / h equals t / h, and is 1 once t reaches h.
            // Example: offset 60px, bottom 200 and scrollY 160 give t = 100 and alpha 0.5. A
            // bottom of 0 skips the division and gives 1 as soon as the offset is passed.
            int childHeight = child.getBottom();
            float translationY = scrollY - SRCOLL_OFFSET_Y;
            View titleView = child.findViewById(R.id.menu_main_fake_title);
            // fade the fake title in as the content scrolls past the offset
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

        // Returning false tells CoordinatorLayout that this behavior did not change the child's
        // size or position when the dependency changed.
        return false;
    }

    /**
     * The name string handed to BaseBehavior, "ControllerBehavior" here, rather than this class's
     * own name.
     */
    @Override
    protected String getBehaviorName() {
        return "ControllerBehavior";
    }
}
