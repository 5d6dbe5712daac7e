/*
 * Draws the text rotated 45 degrees by moving and turning the canvas before the normal text
 * drawing runs.
 */
package com.milavan.ntms.app.zpb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倾斜显示的Textview
 */
public class RotateTextView extends AppCompatTextView {
    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas moves first, so the rotation pivot below ends up at the center plus this
        // offset. For a 70x50 view the move is 10,10 and the pivot lands at 45,35.
        canvas.translate(getMeasuredWidth() / 7.0F, getMeasuredHeight() / 5.0F);
        canvas.rotate(45, getMeasuredWidth() >> 1, getMeasuredHeight() >> 1);
        super.onDraw(canvas);
    }
}
