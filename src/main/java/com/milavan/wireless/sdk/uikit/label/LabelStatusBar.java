/*
 * Inflates its own layout into a horizontal LinearLayout and keeps references to the label and
 * text views. One call to updateStatus then sets the label's visibility and text, the main text,
 * and the text colour for the given status.
 */
package com.milavan.wireless.sdk.uikit.label;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.sdk.uikit.R;

/**
 * A one-line status bar: an optional short label (e.g. "拦", "赔") and a text, coloured by status:
 * 1 needs action, 2 in progress, 3 done. A null or empty label hides the label.
 */
public class LabelStatusBar extends LinearLayout {

    public static final int STATUS_ACTION = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_DONE = 3;

    private final TextView mLabelView;
    private final TextView mTextView;

    public LabelStatusBar(Context context) {
        this(context, null);
    }

    public LabelStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.uikit_label_status_bar, this, true);
        mLabelView = (TextView) findViewById(R.id.label_status_label);
        mTextView = (TextView) findViewById(R.id.label_status_text);
    }

    public void updateStatus(int status, String label, String text) {
        // Visibility is set explicitly in both branches, so a bar reused for another row never
        // keeps the label from an earlier call.
        if (TextUtils.isEmpty(label)) {
            mLabelView.setVisibility(View.GONE);
        } else {
            mLabelView.setVisibility(View.VISIBLE);
            mLabelView.setText(label);
        }
        mTextView.setText(text);
        int colorRes;
        switch (status) {
            case STATUS_ACTION:
                colorRes = R.color.uikit_red_dot;
                break;
            case STATUS_PROCESSING:
                colorRes = R.color.uikit_text_primary;
                break;
            // STATUS_DONE and every other value, such as 0, share the gray colour.
            default:
                colorRes = R.color.uikit_text_gray;
                break;
        }
        // Only the main text changes colour; the label keeps the colours its layout gives it.
        mTextView.setTextColor(getResources().getColor(colorRes));
    }

}
