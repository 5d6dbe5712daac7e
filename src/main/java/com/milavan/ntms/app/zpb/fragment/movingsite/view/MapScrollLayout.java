package com.milavan.ntms.app.zpb.fragment.movingsite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * The panel at the bottom of the moving-site map: fully open (OPENED), lowered to the max offset
 * so only its top shows (CLOSED), or moved out below the map (EXIT). Moves between the states
 * scroll smoothly and report the progress (1 open, 0 at the max offset, below 0 on the way out)
 * and the state reached.
 */
public class MapScrollLayout extends FrameLayout {

    public enum Status {
        OPENED, CLOSED, EXIT
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private static final int DURATION = 300;

    private final Scroller mScroller;
    private int mMaxOffset;
    private Status mCurrentStatus = Status.CLOSED;
    private Status mTargetStatus;
    private OnScrollChangedListener mListener;

    public MapScrollLayout(Context context) {
        this(context, null);
    }

    public MapScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    /** How far down the closed panel sits. */
    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    public Status getCurrentStatus() {
        return mCurrentStatus;
    }

    /** Out of sight at once, without scrolling. */
    public void setToExit() {
        mTargetStatus = null;
        mScroller.forceFinished(true);
        scrollTo(0, -exitOffset());
        finish(Status.EXIT);
    }

    public void scrollToOpen() {
        scrollToStatus(Status.OPENED, 0);
    }

    public void scrollToExit() {
        scrollToStatus(Status.EXIT, -exitOffset());
    }

    private int exitOffset() {
        return Math.max(getHeight(), mMaxOffset);
    }

    private void scrollToStatus(Status status, int y) {
        mTargetStatus = status;
        mScroller.forceFinished(true);
        int dy = y - getScrollY();
        if (dy == 0) {
            finish(status);
            return;
        }
        mScroller.startScroll(0, getScrollY(), 0, dy, DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
        } else if (mTargetStatus != null) {
            Status status = mTargetStatus;
            mTargetStatus = null;
            finish(status);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onChildScroll(t);
            if (mMaxOffset > 0) {
                mListener.onScrollProgressChanged(1f + (float) t / mMaxOffset);
            }
        }
    }

    private void finish(Status status) {
        mCurrentStatus = status;
        if (mListener != null) {
            mListener.onScrollFinished(status);
        }
    }
}
