/*
 * Draws a rounded track and a square thumb as tall as the view, and moves the thumb with the
 * finger between 0 and maxOffset. When the finger is lifted past the threshold, the thumb is
 * pinned at the end and every listener is told; otherwise reset runs. mOffset is shared by the
 * touch handling, the state methods and onDraw, and touches are refused while mLoading is set.
 */
package com.milavan.middleware.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slide to confirm: the thumb is dragged from the left to the right end; let go near the end it
 * confirms (the listeners are told) and the view waits in a loading state until setLoadingEnd;
 * let go earlier it springs back.
 */
public class SlideView extends View {

    public interface OnSlideListener {
        void onSlideSuccess();
    }

    /** how far (of the track) the thumb must go to confirm */
    private static final float SUCCESS_RATIO = 0.8f;

    private final List<OnSlideListener> mListeners = new ArrayList<OnSlideListener>();
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mOffset;
    /**
     * The finger's distance from the thumb's left edge at ACTION_DOWN, so the thumb keeps its grab
     * point while it moves.
     */
    private float mDownX;
    private boolean mDragging;
    private boolean mLoading;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTrackPaint.setColor(Color.parseColor("#FFE0E0E0"));
        mThumbPaint.setColor(Color.parseColor("#FF2C95DF"));
    }

    public void addSlideListener(OnSlideListener listener) {
        // Null and repeated listeners are ignored, so each one is told once per success.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private float thumbSize() {
        return getHeight();
    }

    private float maxOffset() {
        // For example, a view 500 wide and 100 high gives 400; the value never goes negative when
        // the view is no wider than it is tall.
        return Math.max(0, getWidth() - thumbSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLoading || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch left of the thumb's right edge starts a drag; returning false here
                // ends event delivery for the rest of this gesture.
                mDragging = event.getX() <= mOffset + thumbSize();
                mDownX = event.getX() - mOffset;
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // With the thumb at 0, a down at x=40 gives mDownX 40; moving to x=300 puts
                    // the thumb at 260, clamped to maxOffset.
                    mOffset = Math.max(0, Math.min(maxOffset(), event.getX() - mDownX));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // With maxOffset 400 the thumb must reach 320; a zero travel range never
                    // confirms.
                    if (maxOffset() > 0 && mOffset >= maxOffset() * SUCCESS_RATIO) {
                        mOffset = maxOffset();
                        invalidate();
                        // Loops over a copy, so a listener may add listeners during the loop.
                        for (OnSlideListener listener : new ArrayList<OnSlideListener>(mListeners)) {
                            listener.onSlideSuccess();
                        }
                    } else {
                        reset();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Holds the thumb at the end while the confirmed work runs.
     */
    public void startLoading() {
        mLoading = true;
        mOffset = maxOffset();
        invalidate();
    }

    public void setLoadingEnd() {
        // Leaves the thumb at the end; only reset moves it back.
        mLoading = false;
        invalidate();
    }

    /**
     * Back to the start.
     */
    public void reset() {
        mLoading = false;
        mDragging = false;
        mOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height rounds the track's ends and makes the square thumb a circle; the thumb
        // is drawn second, so it sits on top.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        mRect.set(mOffset, 0, mOffset + thumbSize(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mThumbPaint);
    }
}
