/*
 * Keeps the switch state in mOn. Taps and setOn both go through setOn, which redraws and then
 * notifies the listener. onDraw paints the track and knob from that state and the view's size
 * alone.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob (green track and knob on the right
 * when on). A tap flips it; every change of state, by tap or by setOn, is told to the listener.
 */
public class IOSSwitchView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnSwitchStateChangeListener mListener;

    public IOSSwitchView(Context context) {
        this(context, null);
    }

    public IOSSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IOSSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own clicks, so a caller's setOnClickListener would replace this
        // listener and taps would stop toggling the switch.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOn(!mOn);
            }
        });
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        // Setting the current value does nothing: there is no redraw and no listener call, so a
        // listener that calls setOn with the same state does not loop.
        if (mOn == on) {
            return;
        }
        mOn = on;
        invalidate();
        // mOn is already updated here, so isOn() called inside the listener returns the new state.
        if (mListener != null) {
            mListener.onStateSwitched(on);
        }
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Before layout the size is 0, and nothing is drawn.
        if (w <= 0 || h <= 0) {
            return;
        }
        float radius = h / 2f;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOn ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xE5, 0xE5, 0xE5));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        // With w=100 and h=40 the radius is 20. The knob centre sits at x=80 when on and x=20 when
        // off, drawn with radius 18, which leaves a 2px rim of track around it.
        float cx = mOn ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, mPaint);
    }

    public interface OnSwitchStateChangeListener {
        void onStateSwitched(boolean isOn);
    }
}
