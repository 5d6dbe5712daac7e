/*
 * Builds three full-size circle views at construction, and one AnimatorSet that grows each circle
 * from 0.3 to full scale while fading it out, over and over. The circles wait invisible until
 * startRippleAnimation shows them and starts the set; stopRippleAnimation ends the set and hides
 * them. mAnimationRunning makes repeated start or stop calls do nothing.
 */
package com.milavan.wireless.sdk.uikit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout that sends rings rippling out from its centre while a voice input is listening, behind
 * whatever children it holds (usually the microphone button).
 */
public class VoiceWaveLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    /**
     * Length of one ripple in ms; the same length is spread over the start delays.
     */
    private static final int DURATION = 2400;

    private final List<View> mRippleViews = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private boolean mAnimationRunning = false;

    public VoiceWaveLayout(Context context) {
        this(context, null);
    }

    public VoiceWaveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            RippleView rippleView = new RippleView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Index 0 puts each circle before any other child, so the circles are drawn beneath
            // children added later, such as those from XML.
            addView(rippleView, 0, params);
            rippleView.setVisibility(INVISIBLE);
            mRippleViews.add(rippleView);
            // Staggers the circles evenly: with 2400 ms and three circles the delays are 0, 800
            // and 1600 ms, so a new ring starts every 800 ms.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "scaleX", 0.3f, 1f), delay));
            animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "scaleY", 0.3f, 1f), delay));
            animators.add(ripple(ObjectAnimator.ofFloat(rippleView, "alpha", 1f, 0f), delay));
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    /**
     * Each animator repeats from its start value without end, so the set never finishes on its own
     * and only end() stops it.
     */
    private static ObjectAnimator ripple(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    public void startRippleAnimation() {
        if (!mAnimationRunning) {
            for (View rippleView : mRippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            mAnimatorSet.start();
            mAnimationRunning = true;
        }
    }

    public void stopRippleAnimation() {
        if (mAnimationRunning) {
            mAnimatorSet.end();
            for (View rippleView : mRippleViews) {
                rippleView.setVisibility(INVISIBLE);
            }
            mAnimationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return mAnimationRunning;
    }

    private static class RippleView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        RippleView(Context context) {
            super(context);
            mPaint.setColor(Color.parseColor("#331A8CFF"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Half the shorter side, so the circle fits inside the view; the scale animators
            // shrink it around the view's centre.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
