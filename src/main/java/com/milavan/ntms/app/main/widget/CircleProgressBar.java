/*
 * Draws a circular progress ring from three strokes, all made with one reused Paint. First comes a
 * thinner translucent grey full circle, then an arc clockwise from 12 o'clock spanning
 * progress/max of 360 degrees, painted with a sweep gradient from the start color to the stop
 * color. Last comes a dot in the start color at the top. Each setter stores its value, calls
 * postInvalidate so it can be used off the UI thread, and returns this for chaining.
 * getProgressEndColor separately interpolates the RGB color between the two colors for a fraction.
 */
package com.milavan.ntms.app.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
    public static final int DEFAULT_MAX_PROGRESS = 100;

    private int mMaxProgress = DEFAULT_MAX_PROGRESS;

    private int mStartColor = Color.GREEN;
    private int mStopColor = Color.RED;

    /**
     * Stroke width in pixels. It also sets how far the drawing oval is inset from each view edge.
     */
    private float mStorkeWidth = 20.0f;
    private int mProgress;
    private int mBgCircleColor = Color.argb(100, 151, 151, 151);

    private Paint mPaint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * Round caps give both ends of the progress arc rounded tips.
     */
    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // For a 200x200 view with width 20, the oval spans 20 to 180 on both axes.
        RectF oval=new RectF(0 + mStorkeWidth, 0 + mStorkeWidth, getWidth() - mStorkeWidth, getHeight() - mStorkeWidth);//设置个新的长方形，扫描测量

        // draw bg circle
        mPaint.setColor(mBgCircleColor);
        mPaint.setShader(null);
        // The background ring uses 60% of the stroke width, truncated to an int: 20 gives 12.
        mPaint.setStrokeWidth((int)(mStorkeWidth * 0.6f));
        canvas.drawArc(oval,-90, 360, false, mPaint);

        // draw progress circle
        mPaint.setAlpha(255);
        mPaint.setStrokeWidth(mStorkeWidth);
        // Multiplying by 1.0f forces float division; integer division would give 0 for every
        // progress below max. For example, progress 30 of 100 gives 108 degrees.
        float targetAngle = mProgress * 1.0f / mMaxProgress * 360;
        // 梯度渐变
        SweepGradient sweepGradient = new SweepGradient(getWidth() / 2, getHeight() / 2,
                mStartColor, mStopColor);
        Matrix matrix = new Matrix();
        // A SweepGradient begins at 3 o'clock. Rotating it -90 degrees about the center moves its
        // start to 12 o'clock, matching the arc's -90 start so the arc begins in the start color.
        matrix.setRotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
        sweepGradient.setLocalMatrix(matrix);

        mPaint.setShader(sweepGradient);
        canvas.drawArc(oval,-90, targetAngle, false, mPaint);//画圆弧

        // draw start point
        mPaint.setColor(mStartColor);
        // The shader is cleared so the dot uses solid start color. It sits near the horizontal
        // center at y = stroke width, the top of the oval where the arc starts.
        mPaint.setShader(null);
        canvas.drawPoint(getWidth() / 2 - 1, mStorkeWidth, mPaint);
    }

    /**
     * progressPercent is a fraction from 0 to 1, and alpha is dropped because Color.rgb is opaque.
     * For example, green (0,255,0) to red (255,0,0) at 0.5 gives (127,127,0), since 127.5
     * truncates to 127.
     */
    public int getProgressEndColor(float progressPercent) {
        int oldRed = Color.red(mStartColor);
        int oldGreen = Color.green(mStartColor);
        int oldBlue = Color.blue(mStartColor);

        int newRed = Color.red(mStopColor);
        int newGreen = Color.green(mStopColor);
        int newBlue = Color.blue(mStopColor);

        int curRed = (int)(oldRed + (newRed - oldRed) * progressPercent);
        int curGreen = (int)(oldGreen + (newGreen - oldGreen) * progressPercent);
        int curBlue = (int)(oldBlue + (newBlue - oldBlue) * progressPercent);

        return Color.rgb(curRed, curGreen, curBlue);
    }

    /**
     * The value is stored unclamped; the sweep angle scales linearly with it.
     */
    public CircleProgressBar setProgress(int progress) {
        mProgress = progress;
        postInvalidate();

        return this;
    }

    public CircleProgressBar setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        postInvalidate();

        return this;
    }

    public CircleProgressBar setStartColor(int startColor) {
        mStartColor = startColor;
        postInvalidate();

        return this;
    }

    public CircleProgressBar setStopColor(int stopColor) {
        mStopColor = stopColor;
        postInvalidate();

        return this;
    }

    public CircleProgressBar setStorkeWidth(float width) {
        mStorkeWidth = width;
        postInvalidate();

        return this;
    }
}
