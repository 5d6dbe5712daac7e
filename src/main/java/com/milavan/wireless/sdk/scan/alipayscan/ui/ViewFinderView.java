/*
 * Draws a centred scan window as eight white, 6-pixel, anti-aliased strokes, two at each corner,
 * forming L-shaped marks. setFrameType stores the type and invalidates the view, so the next
 * onDraw works out the new window height. The view keeps no other state and draws nothing until it
 * has a size.
 */
package com.milavan.wireless.sdk.scan.alipayscan.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The frame drawn over the camera preview: the scan window's four corners, sized for the type of
 * code being scanned ("bar" for a wide, low window; anything else a square one).
 */
public class ViewFinderView extends View {

    public static final String FRAME_BAR = "bar";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mFrameType;

    public ViewFinderView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(6);
    }

    public void setFrameType(String frameType) {
        mFrameType = frameType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the width or height is zero, so nothing is drawn until a real size is
        // known.
        if (w == 0 || h == 0) {
            return;
        }
        // The window is three quarters of the view's width and centred both ways. For example, a
        // 1080x1920 view gives a window 810 wide; a square window is 810 high at top 555, while
        // "bar" gives 405 high at top 757. A null type draws the square window.
        int frameWidth = w * 3 / 4;
        int frameHeight = FRAME_BAR.equals(mFrameType) ? frameWidth / 2 : frameWidth;
        int left = (w - frameWidth) / 2;
        int top = (h - frameHeight) / 2;
        int right = left + frameWidth;
        int bottom = top + frameHeight;
        // Each corner arm is a tenth of the window width (81 px in that example) and runs inward
        // along both edges from the corner point.
        int corner = frameWidth / 10;
        canvas.drawLine(left, top, left + corner, top, mPaint);
        canvas.drawLine(left, top, left, top + corner, mPaint);
        canvas.drawLine(right, top, right - corner, top, mPaint);
        canvas.drawLine(right, top, right, top + corner, mPaint);
        canvas.drawLine(left, bottom, left + corner, bottom, mPaint);
        canvas.drawLine(left, bottom, left, bottom - corner, mPaint);
        canvas.drawLine(right, bottom, right - corner, bottom, mPaint);
        canvas.drawLine(right, bottom, right, bottom - corner, mPaint);
    }
}
