/*
 * Draws three sine waves across the view and, while running, moves them a step each frame by
 * re-posting its own redraw from onDraw. start() begins that loop once; stop() and detaching clear
 * mRunning, so the next onDraw draws flat lines and posts nothing more. All drawing reuses one
 * Paint and one Path.
 */
package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The listening animation shown while the user speaks: a few sine waves sliding across the view.
 * start() sets them moving, stop() halts them (the page hides the view itself).
 */
public class SiriView extends View {

    private static final int WAVE_COUNT = 3;
    /**
     * Phase added per frame; a larger value slides the waves faster.
     */
    private static final float PHASE_STEP = 0.15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPhase;
    private boolean mRunning;

    public SiriView(Context context) {
        this(context, null);
    }

    public SiriView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SiriView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3);
        mPaint.setColor(Color.parseColor("#1A8CFF"));
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float centerY = height / 2f;
        // Stopped, the amplitude is zero, so the invalidate in stop() draws three flat centre
        // lines. Example: height 100 gives centre 50 and amplitude 40; the three waves then reach
        // 40, 28 and 16 px, with alphas 255, 185 and 115.
        float amplitude = mRunning ? height / 2f * 0.8f : 0f;
        for (int w = 0; w < WAVE_COUNT; w++) {
            float waveAmplitude = amplitude * (1f - w * 0.3f);
            mPaint.setAlpha(255 - w * 70);
            mPath.reset();
            // A point every 4 px; the 1.5 factor fits one and a half periods across the width, and
            // adding w offsets each wave's phase from the others.
            for (int x = 0; x <= width; x += 4) {
                float t = (float) x / width;
                // The envelope keeps both ends of the wave on the centre line.
                float envelope = (float) Math.sin(Math.PI * t);
                float y = centerY + waveAmplitude * envelope
                        * (float) Math.sin(2 * Math.PI * 1.5 * t + mPhase + w);
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
        // Re-posting only while running is what makes this the animation loop; without it the
        // waves would freeze after one frame.
        if (mRunning) {
            mPhase += PHASE_STEP;
            postInvalidateOnAnimation();
        }
    }
}
