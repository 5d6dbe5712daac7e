/*
 * A SwipeRefreshLayout that stops claiming a gesture once the finger has moved sideways by more
 * than the system touch slop, so horizontally scrolling children keep it. Only the horizontal
 * distance from the down point is tested; other cases still go to the superclass.
 */
package com.milavan.ntms.app.zyb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VSwipeRefreshLayout extends SwipeRefreshLayout {
	
    private int mTouchSlop;
    private float mPrevX;

    /**
     * Only the attribute constructor exists, so this view must be created from XML or with an
     * AttributeSet.
     */
    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(event).getX();
                break;

			case MotionEvent.ACTION_MOVE:
				final float eventX = event.getX();
				// Example with a slop of 16px: a down at x=100 and a move to x=120 give 20, which
				// is over the slop, so interception is refused.
				float xDiff = Math.abs(eventX - mPrevX);

				// horizontal drags are left to the children
				if (xDiff > mTouchSlop) {
					return false;
				}
		}

		return super.onInterceptTouchEvent(event);
	}
}
