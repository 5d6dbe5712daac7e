package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose content lines up with the others in a form.
 */
public class ContentAlignTextView extends TextView {

    public ContentAlignTextView(Context context) {
        super(context);
    }

    public ContentAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentAlignTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
