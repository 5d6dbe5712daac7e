/*
 * A TextView that shows the time left as a styled HH:mm:ss string and drives it from an Android
 * CountDownTimer that ticks once a second. start replaces any running timer. Each tick redraws
 * through updateShow and may call the interval listener, and onFinish shows zero and calls the end
 * listener. updateShow is the only writer of mRemainTime, so getRemainTime returns whatever was
 * last shown. dynamicShow only restyles and redraws the current value, and later ticks keep the
 * new style.
 */
package com.milavan.ntms.app.zpb.widget.countdownview;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the time left as HH:mm:ss and counts it down each second once started. Listeners hear
 * every interval (with the time left) and the end; stop cancels the count without calling them.
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownIntervalListener {
        void onInterval(CountdownView cv, long remainTime);
    }

    /**
     * Sizes are applied as dp through AbsoluteSizeSpan and cut to int, so 15.7 draws at 15.
     */
    private float mTimeTextSize = 15;
    private float mSuffixTextSize = 15;
    private int mTimeTextColor = Color.BLACK;
    private int mSuffixTextColor = Color.BLACK;

    /**
     * The running timer, or null when the view is idle, stopped or finished. start and stop both
     * rely on that.
     */
    private CountDownTimer mTimer;
    /**
     * The last shown time in ms, never below zero. It keeps its value after stop.
     */
    private long mRemainTime;
    /**
     * The smallest gap in ms between interval calls. A value of 0 or less turns the calls off.
     */
    private long mInterval;
    /**
     * The time left at the last interval call, or at start. The next gap is measured from here.
     */
    private long mPreviousIntervalTime;
    private OnCountdownEndListener mEndListener;
    private OnCountdownIntervalListener mIntervalListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null config, or a null entry in it, leaves the current style in place. The redraw uses
     * mRemainTime, so a stopped view changes style without changing its number.
     */
    public void dynamicShow(DynamicConfig config) {
        if (config == null) {
            return;
        }
        if (config.getTimeTextSize() != null) {
            mTimeTextSize = config.getTimeTextSize();
        }
        if (config.getSuffixTextSize() != null) {
            mSuffixTextSize = config.getSuffixTextSize();
        }
        if (config.getTimeTextColor() != null) {
            mTimeTextColor = config.getTimeTextColor();
        }
        if (config.getSuffixTextColor() != null) {
            mSuffixTextColor = config.getSuffixTextColor();
        }
        updateShow(mRemainTime);
    }

    /** Counts down from millisecond; 0 or less only shows zero. */
    public void start(long millisecond) {
        // Stopping first means a second start replaces the count instead of leaving two timers
        // writing the same text.
        stop();
        // Nothing is scheduled for a zero or negative time, so neither listener is called.
        if (millisecond <= 0) {
            updateShow(0);
            return;
        }
        // Interval gaps are measured from the full starting time.
        mPreviousIntervalTime = millisecond;
        mTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
                // The call fires once at least mInterval has gone by since the last one. Starting
                // at 10000 with an interval of 3000, ticks near 9000 and 8000 pass, and the first
                // call comes near 7000, which then becomes the new base.
                if (mIntervalListener != null && mInterval > 0
                        && mPreviousIntervalTime - millisUntilFinished >= mInterval) {
                    mPreviousIntervalTime = millisUntilFinished;
                    mIntervalListener.onInterval(CountdownView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                updateShow(0);
                // Clearing the timer lets a later stop do nothing and lets start build a fresh
                // timer.
                mTimer = null;
                if (mEndListener != null) {
                    mEndListener.onEnd(CountdownView.this);
                }
            }
        };
        // Drawing before the timer starts shows the full time at once, rather than waiting for the
        // first tick.
        updateShow(millisecond);
        mTimer.start();
    }

    /**
     * Cancels without calling onFinish, so the end listener never hears about a stopped count, and
     * the text keeps its last value.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public long getRemainTime() {
        return mRemainTime;
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mEndListener = listener;
    }

    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener listener) {
        mInterval = interval;
        mIntervalListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the timer from updating a view that is no longer shown.
        // Attaching the view again does not resume the count.
        stop();
    }

    private void updateShow(long millisecond) {
        mRemainTime = Math.max(0, millisecond);
        // Rounds up to whole seconds, so 1 ms still shows 00:00:01 and only 0 shows 00:00:00. For
        // example, 3661500 ms gives 3662 s, which shows as 01:01:02.
        long totalSeconds = (mRemainTime + 999) / 1000;
        // Hours do not wrap at 24, and 100 or more hours print as three digits.
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        SpannableStringBuilder text = new SpannableStringBuilder();
        appendTime(text, hours);
        appendSuffix(text);
        appendTime(text, minutes);
        appendSuffix(text);
        appendTime(text, seconds);
        setText(text);
    }

    private void appendTime(SpannableStringBuilder text, long value) {
        int start = text.length();
        // Pads with a leading zero only below 10, so values from 0 to 99 print as two digits.
        text.append(value < 10 ? "0" + value : String.valueOf(value));
        // Each part gets its own size and colour spans, exclusive at both ends, so text appended
        // after it does not take them on.
        text.setSpan(new AbsoluteSizeSpan((int) mTimeTextSize, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(mTimeTextColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void appendSuffix(SpannableStringBuilder text) {
        int start = text.length();
        // Each separator is a single ':' with its own suffix size and colour, styled apart from
        // the digits.
        text.append(":");
        text.setSpan(new AbsoluteSizeSpan((int) mSuffixTextSize, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(mSuffixTextColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
