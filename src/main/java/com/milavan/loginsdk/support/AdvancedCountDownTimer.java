/*
 * Runs the count on a main-looper handler. start fixes a stop time on the elapsed-realtime clock
 * and posts one tick that reschedules itself. pause stores the time left and removes the tick, and
 * resume sets a new stop time from that stored value. The mCancelled and mPaused flags decide
 * whether a queued tick still does anything.
 */
package com.milavan.loginsdk.support;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count-down timer that can be paused and resumed. Each tick gets the time left and the percent of
 * the total time already counted; onFinish runs once when no time is left.
 */
public abstract class AdvancedCountDownTimer {
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mMillisLeft;
    private long mStopTimeInFuture;
    private boolean mPaused;
    /**
     * Starts true, so pause and resume do nothing before start has run.
     */
    private boolean mCancelled = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled || mPaused) {
                return;
            }
            // The time left is measured against the clock, not summed from intervals, so late
            // ticks do not make the count drift.
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mMillisLeft = 0;
                mCancelled = true;
                onFinish();
                return;
            }
            mMillisLeft = left;
            // Percent of the total already gone: with 60000 total and 15000 left, (45000 * 100) /
            // 60000 = 75. Multiplying before dividing keeps integer division from rounding to 0.
            onTick(left, (int) ((mMillisInFuture - left) * 100 / mMillisInFuture));
            // Checked again because onTick may have called cancel or pause.
            if (!mCancelled && !mPaused) {
                // The last delay is cut to the time left: with a 1000 interval and 300 left, the
                // next tick comes after 300 ms and finishes.
                mHandler.postDelayed(this, Math.min(mCountdownInterval, left));
            }
        }
    };

    public AdvancedCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized AdvancedCountDownTimer start() {
        // Removing a queued tick first lets start restart a running timer without leaving two tick
        // chains.
        mHandler.removeCallbacks(mTick);
        mCancelled = false;
        mPaused = false;
        // A zero or negative total finishes at once, which also keeps the percent division from
        // dividing by zero.
        if (mMillisInFuture <= 0) {
            mCancelled = true;
            onFinish();
            return this;
        }
        mMillisLeft = mMillisInFuture;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    /** Stops the ticks and keeps the time left, for resume. */
    public synchronized void pause() {
        if (mCancelled || mPaused) {
            return;
        }
        mPaused = true;
        mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mHandler.removeCallbacks(mTick);
    }

    public synchronized void resume() {
        if (mCancelled || !mPaused) {
            return;
        }
        mPaused = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
    }

    public boolean isPaused() {
        return mPaused;
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();
}
