/*
 * A single reused row view shows the adapter's items one at a time. setAdapter builds that row and
 * binds item 0. start posts mRollTask on the view's own message queue. Each run of the task
 * advances mPosition, rebinds the same row view, slides it in from below and posts itself again.
 * stop and detaching from the window remove the pending task, and mStarted stops a run that was
 * already under way. Because the view is reused, the adapter's setItem must overwrite every part
 * of the row it shows.
 */
package com.milavan.octopussdk.widget.verticalbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Shows one row of its adapter at a time; once started, it rolls up to the next row every few
 * seconds while it has more than one.
 */
public class VerticalBannerView extends LinearLayout {

    private static final long GAP_MS = 4000;
    private static final long ANIM_MS = 500;

    private BaseBannerAdapter mAdapter;
    private View mItemView;
    private int mPosition;
    private boolean mStarted;

    private final Runnable mRollTask = new Runnable() {
        @Override
        public void run() {
            // Returning here without posting again ends the loop for good. With fewer than two
            // rows, or after setAdapter(null), rolling only resumes when start is called again.
            if (!mStarted || mAdapter == null || mAdapter.getCount() < 2 || mItemView == null) {
                return;
            }
            // The position wraps around to the first row: with 3 rows, position 2 becomes 0.
            mPosition = (mPosition + 1) % mAdapter.getCount();
            mAdapter.setItem(mItemView, mAdapter.getItem(mPosition));
            // The animation moves from one view height below down to 0, so the new row slides up
            // into place.
            TranslateAnimation in = new TranslateAnimation(0, 0, getHeight(), 0);
            in.setDuration(ANIM_MS);
            mItemView.startAnimation(in);
            // The next roll is scheduled GAP_MS after this one begins, and the first ANIM_MS of
            // that gap is the animation.
            postDelayed(this, GAP_MS);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * This resets to the first row but leaves mStarted and any pending roll untouched, so a
     * running roll carries on with the new adapter.
     */
    public void setAdapter(BaseBannerAdapter adapter) {
        mAdapter = adapter;
        mPosition = 0;
        removeAllViews();
        mItemView = null;
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        mItemView = adapter.getView(this);
        adapter.setItem(mItemView, adapter.getItem(0));
        addView(mItemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void start() {
        // Stopping first keeps repeated start calls from queuing a second roll task. The first
        // roll comes a full GAP_MS after start.
        stop();
        mStarted = true;
        postDelayed(mRollTask, GAP_MS);
    }

    public void stop() {
        mStarted = false;
        removeCallbacks(mRollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending roll so no callback touches the view after it is detached. Attaching
        // it again does not restart rolling.
        stop();
    }
}
