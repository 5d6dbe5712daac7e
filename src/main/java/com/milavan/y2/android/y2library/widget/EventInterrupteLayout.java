/*
 * FrameLayout that routes touch handling through a ViewDragHelper created in its constructor.
 * onInterceptTouchEvent logs the raw screen position and lets the helper decide whether to take
 * the gesture. onTouchEvent logs the event, clears interrupteEvent, feeds the event to the helper
 * and always claims it. Because tryCaptureView in the callback returns false, the helper's capture
 * requests never succeed. The other callback methods, and the setLayoutParams, onMeasure and
 * dispatchTouchEvent overrides, defer to the superclass.
 */
package com.milavan.y2.android.y2library.widget;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.y2.android.y2library.utils.LogUtil;

/**
 * 将触摸事件交给ViewDragHelper处理的布局
 */
public class EventInterrupteLayout extends FrameLayout {

    private static final String TAG = "EventInterrupteLayout";
    private ViewDragHelper mDragger;

    private boolean interrupteEvent = true;

    public EventInterrupteLayout(Context context) {
        this(context, null);
    }

    public EventInterrupteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventInterrupteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1f keeps the helper's normal touch slop; DragHelperCallback decides
        // which children may be captured.
        mDragger = ViewDragHelper.create(this, 1f, new DragHelperCallback());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private int mLastMotionX;
    private int mLastMotionY;



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, not this view, and here they are only
        // logged.
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        LogUtil.d(TAG, "in onInterceptTouchEvent Action = "+ev.getAction()+", X = "+x + ", Y = "+y);
        return mDragger.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        LogUtil.d(TAG, "in onTouchEvent Action = "+event.getAction()+", X = "+x + ", Y = "+y);
        // The flag is cleared on the first event this layout handles itself, and nothing here sets
        // it back to true.
        interrupteEvent = false;
        mDragger.processTouchEvent(event);
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming here, so the helper sees the complete event stream.
        return true;
    }

    /**
     * {@link ViewDragHelper.Callback}的实现类
     */
    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Refusing every capture attempt means the helper never starts dragging a child
            // through tryCaptureView.
            return false;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The base Callback returns 0, so any captured view would be held at left 0.
            return super.clampViewPositionHorizontal(child, left, dx);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return super.clampViewPositionVertical(child, top, dy);
        }
    }
}
