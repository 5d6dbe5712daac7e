/*
 * Shows either the chosen exception type and reason, or a prompt. The constructor inflates the
 * layout into this view and starts in the prompt state. showReason and clearReason switch between
 * the two states.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;

/**
 * The exception to register: the chosen type and reason, or a prompt to choose them; a tap opens
 * the choice.
 */
public class UnusualRegisterView extends LinearLayout {

    private TextView mTypeView;
    private TextView mReasonView;
    private TextView mHintView;

    public UnusualRegisterView(Context context) {
        this(context, null);
    }

    public UnusualRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.apk_zfb_view_unusual_register, this, true);
        mTypeView = (TextView) findViewById(R.id.tv_unusual_register_type);
        mReasonView = (TextView) findViewById(R.id.tv_unusual_register_reason);
        mHintView = (TextView) findViewById(R.id.tv_unusual_register_hint);
        // Called last, after the three views are found, so the view starts with the prompt shown.
        clearReason();
    }

    public void showReason(String type, String reason) {
        mTypeView.setText(type);
        mReasonView.setText(reason);
        mTypeView.setVisibility(View.VISIBLE);
        mReasonView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden prompt or hidden rows take no space. Each
        // method sets all three views, so exactly one state shows at a time.
        mHintView.setVisibility(View.GONE);
    }

    public void clearReason() {
        mTypeView.setText("");
        mReasonView.setText("");
        mTypeView.setVisibility(View.GONE);
        mReasonView.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
    }
}
