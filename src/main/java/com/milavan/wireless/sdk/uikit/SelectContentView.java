package com.milavan.wireless.sdk.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A clickable row showing the current choice and an arrow; the page opens its chooser on click
 * and writes the choice back with setContent.
 */
public class SelectContentView extends LinearLayout {

    private TextView mContentView;

    public SelectContentView(Context context) {
        this(context, null);
    }

    public SelectContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.uikit_select_content_view, this, true);
        mContentView = (TextView) findViewById(R.id.select_content_text);
    }

    public void setContent(CharSequence content) {
        mContentView.setText(content);
    }

    public void setContent(int resId) {
        mContentView.setText(resId);
    }

}
